/*
 * Gives typed access to the twenty views of the R.layout.dialog_activation layout, whose root must
 * be a ScrollView. Callers either inflate the layout through one of the two inflate overloads,
 * which both end in bind, or hand an already inflated root straight to bind. bind looks up each
 * required id below the root in a fixed order and passes every result to the private constructor,
 * so an instance only exists once all twenty views were found. If any lookup fails, no instance is
 * made and a NullPointerException names the first missing id.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are immutable holders: each field is final, non-null and set once by the constructor,
 * and bind is the only way to get one.
 */
public final class DialogActivationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The public view fields are named after their layout ids and typed to match the classes bind
   * expects at those ids, so callers use them without findViewById or casts.
   */
  @NonNull
  public final MaterialButton btnCloseActivation;

  @NonNull
  public final MaterialButton btnCopyDeviceIdInDialog;

  @NonNull
  public final MaterialButton btnPasteKey;

  @NonNull
  public final MaterialButton btnSubmitLicenseKey;

  @NonNull
  public final MaterialButton btnSyncRemoteInDialog;

  @NonNull
  public final ImageButton btnTopCloseDialog;

  @NonNull
  public final MaterialCardView cardTabManual;

  @NonNull
  public final MaterialCardView cardTabRemote;

  @NonNull
  public final TextInputEditText etLicenseKey;

  @NonNull
  public final ImageView ivVietQrCode;

  @NonNull
  public final LinearLayout layoutQrContainer;

  @NonNull
  public final LinearLayout layoutTabManual;

  @NonNull
  public final LinearLayout layoutTabRemote;

  @NonNull
  public final MaterialButton tabManualKey;

  @NonNull
  public final MaterialButton tabRemoteActivation;

  @NonNull
  public final TextInputLayout tilLicenseKey;

  @NonNull
  public final TextView tvActivationDeviceId;

  @NonNull
  public final TextView tvActivationStatusText;

  @NonNull
  public final TextView tvActivationTitle;

  @NonNull
  public final TextView tvQrHint;

  /**
   * Only reachable from bind, which has already checked every argument against null; the
   * constructor itself just stores them.
   */
  private DialogActivationBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCloseActivation, @NonNull MaterialButton btnCopyDeviceIdInDialog,
      @NonNull MaterialButton btnPasteKey, @NonNull MaterialButton btnSubmitLicenseKey,
      @NonNull MaterialButton btnSyncRemoteInDialog, @NonNull ImageButton btnTopCloseDialog,
      @NonNull MaterialCardView cardTabManual, @NonNull MaterialCardView cardTabRemote,
      @NonNull TextInputEditText etLicenseKey, @NonNull ImageView ivVietQrCode,
      @NonNull LinearLayout layoutQrContainer, @NonNull LinearLayout layoutTabManual,
      @NonNull LinearLayout layoutTabRemote, @NonNull MaterialButton tabManualKey,
      @NonNull MaterialButton tabRemoteActivation, @NonNull TextInputLayout tilLicenseKey,
      @NonNull TextView tvActivationDeviceId, @NonNull TextView tvActivationStatusText,
      @NonNull TextView tvActivationTitle, @NonNull TextView tvQrHint) {
    this.rootView = rootView;
    this.btnCloseActivation = btnCloseActivation;
    this.btnCopyDeviceIdInDialog = btnCopyDeviceIdInDialog;
    this.btnPasteKey = btnPasteKey;
    this.btnSubmitLicenseKey = btnSubmitLicenseKey;
    this.btnSyncRemoteInDialog = btnSyncRemoteInDialog;
    this.btnTopCloseDialog = btnTopCloseDialog;
    this.cardTabManual = cardTabManual;
    this.cardTabRemote = cardTabRemote;
    this.etLicenseKey = etLicenseKey;
    this.ivVietQrCode = ivVietQrCode;
    this.layoutQrContainer = layoutQrContainer;
    this.layoutTabManual = layoutTabManual;
    this.layoutTabRemote = layoutTabRemote;
    this.tabManualKey = tabManualKey;
    this.tabRemoteActivation = tabRemoteActivation;
    this.tilLicenseKey = tilLicenseKey;
    this.tvActivationDeviceId = tvActivationDeviceId;
    this.tvActivationStatusText = tvActivationStatusText;
    this.tvActivationTitle = tvActivationTitle;
    this.tvQrHint = tvQrHint;
  }

  /**
   * Returns the very view given to bind, narrowed from View to ScrollView by the covariant return
   * type.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so layout_ attributes
    // on the root tag are not applied until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params for the root;
    // attach stays false so that inflate returns the new root itself rather than the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.dialog_activation, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly; with
    // null, this throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attaching, the root is added before bind runs, so if bind throws, the parent still
    // holds the new view.
    return bind(root);
  }

  /**
   * Two kinds of failure are possible: a missing id throws the NullPointerException below, while a
   * view of another class at a checked id, or a root that is not a ScrollView, throws
   * ClassCastException from the typed assignments or the cast at the end.
   */
  @NonNull
  public static DialogActivationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // The labeled block lets every check jump to the same error code with break; only a full pass
    // through all lookups reaches the return inside it.
    missingId: {
      // id is reassigned just before each lookup, so after a break it still holds the id that
      // failed, which the error message below relies on.
      id = R.id.btnCloseActivation;
      MaterialButton btnCloseActivation = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseActivation == null) {
        break missingId;
      }

      // Example: if the layout has btnCloseActivation but no btnCopyDeviceIdInDialog, the first
      // check passes, id is left at R.id.btnCopyDeviceIdInDialog when this check breaks, and the
      // thrown message names that id; later ids are never looked up.
      id = R.id.btnCopyDeviceIdInDialog;
      MaterialButton btnCopyDeviceIdInDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyDeviceIdInDialog == null) {
        break missingId;
      }

      id = R.id.btnPasteKey;
      MaterialButton btnPasteKey = ViewBindings.findChildViewById(rootView, id);
      if (btnPasteKey == null) {
        break missingId;
      }

      id = R.id.btnSubmitLicenseKey;
      MaterialButton btnSubmitLicenseKey = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitLicenseKey == null) {
        break missingId;
      }

      id = R.id.btnSyncRemoteInDialog;
      MaterialButton btnSyncRemoteInDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncRemoteInDialog == null) {
        break missingId;
      }

      // This lookup expects an ImageButton rather than a MaterialButton, so a view of another
      // class under this id fails with ClassCastException instead of the missing-id error.
      id = R.id.btnTopCloseDialog;
      ImageButton btnTopCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnTopCloseDialog == null) {
        break missingId;
      }

      id = R.id.cardTabManual;
      MaterialCardView cardTabManual = ViewBindings.findChildViewById(rootView, id);
      if (cardTabManual == null) {
        break missingId;
      }

      id = R.id.cardTabRemote;
      MaterialCardView cardTabRemote = ViewBindings.findChildViewById(rootView, id);
      if (cardTabRemote == null) {
        break missingId;
      }

      id = R.id.etLicenseKey;
      TextInputEditText etLicenseKey = ViewBindings.findChildViewById(rootView, id);
      if (etLicenseKey == null) {
        break missingId;
      }

      id = R.id.ivVietQrCode;
      ImageView ivVietQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivVietQrCode == null) {
        break missingId;
      }

      id = R.id.layoutQrContainer;
      LinearLayout layoutQrContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrContainer == null) {
        break missingId;
      }

      id = R.id.layoutTabManual;
      LinearLayout layoutTabManual = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabManual == null) {
        break missingId;
      }

      id = R.id.layoutTabRemote;
      LinearLayout layoutTabRemote = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabRemote == null) {
        break missingId;
      }

      id = R.id.tabManualKey;
      MaterialButton tabManualKey = ViewBindings.findChildViewById(rootView, id);
      if (tabManualKey == null) {
        break missingId;
      }

      id = R.id.tabRemoteActivation;
      MaterialButton tabRemoteActivation = ViewBindings.findChildViewById(rootView, id);
      if (tabRemoteActivation == null) {
        break missingId;
      }

      // tilLicenseKey and etLicenseKey are looked up independently by id; bind does not check that
      // one sits inside the other.
      id = R.id.tilLicenseKey;
      TextInputLayout tilLicenseKey = ViewBindings.findChildViewById(rootView, id);
      if (tilLicenseKey == null) {
        break missingId;
      }

      id = R.id.tvActivationDeviceId;
      TextView tvActivationDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationDeviceId == null) {
        break missingId;
      }

      id = R.id.tvActivationStatusText;
      TextView tvActivationStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationStatusText == null) {
        break missingId;
      }

      id = R.id.tvActivationTitle;
      TextView tvActivationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationTitle == null) {
        break missingId;
      }

      id = R.id.tvQrHint;
      TextView tvQrHint = ViewBindings.findChildViewById(rootView, id);
      if (tvQrHint == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null; the cast requires the root itself
      // to be a ScrollView.
      return new DialogActivationBinding((ScrollView) rootView, btnCloseActivation,
          btnCopyDeviceIdInDialog, btnPasteKey, btnSubmitLicenseKey, btnSyncRemoteInDialog,
          btnTopCloseDialog, cardTabManual, cardTabRemote, etLicenseKey, ivVietQrCode,
          layoutQrContainer, layoutTabManual, layoutTabRemote, tabManualKey, tabRemoteActivation,
          tilLicenseKey, tvActivationDeviceId, tvActivationStatusText, tvActivationTitle, tvQrHint);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows the readable id name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind's return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
