/*
 * Holds typed references to the eleven views of the R.layout.dialog_button_edit layout, rooted at
 * a ScrollView. The inflate overloads inflate that layout and pass the root to bind; bind finds
 * each required id below the root in a fixed order and only then calls the private constructor. A
 * missing id ends bind with a NullPointerException naming that id, so a returned instance always
 * has all eleven fields set.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Fields are final and set once by the constructor; instances come only from bind.
 */
public final class DialogButtonEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCancelEdit;

  @NonNull
  public final MaterialButton btnResetAudioToDefault;

  @NonNull
  public final MaterialButton btnSaveButtonEdit;

  @NonNull
  public final MaterialButton btnSelectAudioForButton;

  @NonNull
  public final TextInputEditText etEditButtonLabel;

  @NonNull
  public final ImageView ivDialogButtonIcon;

  /**
   * The two Slider fields and their TextView labels are separate lookups; nothing here ties a
   * label to its slider or sets any values.
   */
  @NonNull
  public final Slider sliderButtonAlpha;

  @NonNull
  public final Slider sliderButtonSize;

  @NonNull
  public final TextView tvAlphaLabel;

  @NonNull
  public final TextView tvEditButtonAudioPath;

  @NonNull
  public final TextView tvSizeLabel;

  private DialogButtonEditBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancelEdit, @NonNull MaterialButton btnResetAudioToDefault,
      @NonNull MaterialButton btnSaveButtonEdit, @NonNull MaterialButton btnSelectAudioForButton,
      @NonNull TextInputEditText etEditButtonLabel, @NonNull ImageView ivDialogButtonIcon,
      @NonNull Slider sliderButtonAlpha, @NonNull Slider sliderButtonSize,
      @NonNull TextView tvAlphaLabel, @NonNull TextView tvEditButtonAudioPath,
      @NonNull TextView tvSizeLabel) {
    this.rootView = rootView;
    this.btnCancelEdit = btnCancelEdit;
    this.btnResetAudioToDefault = btnResetAudioToDefault;
    this.btnSaveButtonEdit = btnSaveButtonEdit;
    this.btnSelectAudioForButton = btnSelectAudioForButton;
    this.etEditButtonLabel = etEditButtonLabel;
    this.ivDialogButtonIcon = ivDialogButtonIcon;
    this.sliderButtonAlpha = sliderButtonAlpha;
    this.sliderButtonSize = sliderButtonSize;
    this.tvAlphaLabel = tvAlphaLabel;
    this.tvEditButtonAudioPath = tvEditButtonAudioPath;
    this.tvSizeLabel = tvSizeLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogButtonEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogButtonEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so the inflater returns the root, not the parent; a given parent
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_button_edit, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it with
    // no null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogButtonEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // Each check breaks out of this block on null; falling out of it always means a lookup failed,
    // since success returns from inside.
    missingId: {
      // id is overwritten before every lookup, so the break leaves it at the failing id: with
      // btnCancelEdit missing, the error names R.id.btnCancelEdit and no other id is tried.
      id = R.id.btnCancelEdit;
      MaterialButton btnCancelEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelEdit == null) {
        break missingId;
      }

      id = R.id.btnResetAudioToDefault;
      MaterialButton btnResetAudioToDefault = ViewBindings.findChildViewById(rootView, id);
      if (btnResetAudioToDefault == null) {
        break missingId;
      }

      id = R.id.btnSaveButtonEdit;
      MaterialButton btnSaveButtonEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveButtonEdit == null) {
        break missingId;
      }

      id = R.id.btnSelectAudioForButton;
      MaterialButton btnSelectAudioForButton = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAudioForButton == null) {
        break missingId;
      }

      id = R.id.etEditButtonLabel;
      TextInputEditText etEditButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (etEditButtonLabel == null) {
        break missingId;
      }

      id = R.id.ivDialogButtonIcon;
      ImageView ivDialogButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogButtonIcon == null) {
        break missingId;
      }

      id = R.id.sliderButtonAlpha;
      Slider sliderButtonAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sliderButtonAlpha == null) {
        break missingId;
      }

      id = R.id.sliderButtonSize;
      Slider sliderButtonSize = ViewBindings.findChildViewById(rootView, id);
      if (sliderButtonSize == null) {
        break missingId;
      }

      id = R.id.tvAlphaLabel;
      TextView tvAlphaLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlphaLabel == null) {
        break missingId;
      }

      id = R.id.tvEditButtonAudioPath;
      TextView tvEditButtonAudioPath = ViewBindings.findChildViewById(rootView, id);
      if (tvEditButtonAudioPath == null) {
        break missingId;
      }

      id = R.id.tvSizeLabel;
      TextView tvSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeLabel == null) {
        break missingId;
      }

      // Reached after all eleven checks pass; the cast throws ClassCastException if the view given
      // to bind is not a ScrollView.
      return new DialogButtonEditBinding((ScrollView) rootView, btnCancelEdit,
          btnResetAudioToDefault, btnSaveButtonEdit, btnSelectAudioForButton, etEditButtonLabel,
          ivDialogButtonIcon, sliderButtonAlpha, sliderButtonSize, tvAlphaLabel,
          tvEditButtonAudioPath, tvSizeLabel);
    }
    // Converts the numeric id to its resource name so the message reads as an id name rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
