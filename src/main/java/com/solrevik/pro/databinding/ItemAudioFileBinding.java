/*
 * Binds the audio file list item layout to a LinearLayout root, a select button and two text views
 * for the file name and size. inflate builds R.layout.item_audio_file and passes the root to bind.
 * bind finds all three children by id before calling the private constructor, or throws naming the
 * first id it could not find.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;
import com.google.android.material.button.MaterialButton;

public final class ItemAudioFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSelectAudioFile;

  @NonNull
  public final TextView tvAudioFileName;

  @NonNull
  public final TextView tvAudioFileSize;

  /**
   * Private, so every instance has passed the null checks in bind.
   */
  private ItemAudioFileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSelectAudioFile, @NonNull TextView tvAudioFileName,
      @NonNull TextView tvAudioFileSize) {
    this.rootView = rootView;
    this.btnSelectAudioFile = btnSelectAudioFile;
    this.tvAudioFileName = tvAudioFileName;
    this.tvAudioFileSize = tvAudioFileSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAudioFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and therefore no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAudioFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root. When attaching is asked for,
    // it is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_audio_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudioFileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go button, name, size. The first one that returns null breaks out, leaving id set to
    // that view's id. For example, a layout lacking only tvAudioFileSize passes two lookups and
    // reports tvAudioFileSize.
    missingId: {
      id = R.id.btnSelectAudioFile;
      MaterialButton btnSelectAudioFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAudioFile == null) {
        break missingId;
      }

      id = R.id.tvAudioFileName;
      TextView tvAudioFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioFileName == null) {
        break missingId;
      }

      id = R.id.tvAudioFileSize;
      TextView tvAudioFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioFileSize == null) {
        break missingId;
      }

      // Casting requires the item layout's top element to be a LinearLayout.
      return new ItemAudioFileBinding((LinearLayout) rootView, btnSelectAudioFile, tvAudioFileName,
          tvAudioFileSize);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
