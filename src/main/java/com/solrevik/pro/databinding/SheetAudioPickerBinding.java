/*
 * Binds the audio picker sheet layout: a LinearLayout root holding a RecyclerView of audio files,
 * a count label and a title. inflate builds R.layout.sheet_audio_picker and passes the root to
 * bind. bind finds the three children by id before calling the private constructor. If one is not
 * found, bind throws a NullPointerException naming it.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;

public final class SheetAudioPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvAudioFiles;

  @NonNull
  public final TextView tvAudioListCount;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Private, so each instance has all three views checked non-null by bind.
   */
  private SheetAudioPickerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvAudioFiles, @NonNull TextView tvAudioListCount,
      @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.rvAudioFiles = rvAudioFiles;
    this.tvAudioListCount = tvAudioListCount;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetAudioPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetAudioPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the sheet's own root as the returned view. Attaching is done below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sheet_audio_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetAudioPickerBinding bind(@NonNull View rootView) {
    int id;
    // The checks run list, count, title. The first null lookup breaks out with id still set to
    // that view's id, so only one absent view is ever reported.
    missingId: {
      id = R.id.rvAudioFiles;
      RecyclerView rvAudioFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioFiles == null) {
        break missingId;
      }

      id = R.id.tvAudioListCount;
      TextView tvAudioListCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioListCount == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // The cast requires the sheet layout's top element to be a LinearLayout.
      return new SheetAudioPickerBinding((LinearLayout) rootView, rvAudioFiles, tvAudioListCount,
          tvSheetTitle);
    }
    // Converts the failing id into its resource name to build the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
