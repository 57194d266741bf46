/*
 * Gives typed access to the views of the about-screen layout, so callers avoid repeated id
 * lookups. The inflate methods build R.layout.activity_about and pass its root to bind. bind looks
 * up eleven child views by id in a fixed order and builds a binding only if every one is found.
 * Otherwise it throws, naming the first id that was absent. All fields are final and set once, so
 * a binding always matches the view tree it was built from.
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
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * getRoot fulfils the ViewBinding contract, and the public view fields are the handles activity
 * code uses.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar aboutToolbar;

  @NonNull
  public final MaterialButton btnCopyDeviceId;

  @NonNull
  public final MaterialButton btnOpenActivation;

  @NonNull
  public final MaterialButton btnSaveCustomServer;

  @NonNull
  public final MaterialButton btnSyncRemoteInAbout;

  @NonNull
  public final MaterialButton btnViewLogs;

  @NonNull
  public final TextInputEditText etCustomServerUrl;

  @NonNull
  public final TextInputLayout tilCustomServer;

  @NonNull
  public final TextView tvAboutDeviceId;

  @NonNull
  public final TextView tvAboutVersion;

  @NonNull
  public final TextView tvLicenseStatus;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar aboutToolbar, @NonNull MaterialButton btnCopyDeviceId,
      @NonNull MaterialButton btnOpenActivation, @NonNull MaterialButton btnSaveCustomServer,
      @NonNull MaterialButton btnSyncRemoteInAbout, @NonNull MaterialButton btnViewLogs,
      @NonNull TextInputEditText etCustomServerUrl, @NonNull TextInputLayout tilCustomServer,
      @NonNull TextView tvAboutDeviceId, @NonNull TextView tvAboutVersion,
      @NonNull TextView tvLicenseStatus) {
    this.rootView = rootView;
    this.aboutToolbar = aboutToolbar;
    this.btnCopyDeviceId = btnCopyDeviceId;
    this.btnOpenActivation = btnOpenActivation;
    this.btnSaveCustomServer = btnSaveCustomServer;
    this.btnSyncRemoteInAbout = btnSyncRemoteInAbout;
    this.btnViewLogs = btnViewLogs;
    this.etCustomServerUrl = etCustomServerUrl;
    this.tilCustomServer = tilCustomServer;
    this.tvAboutDeviceId = tvAboutDeviceId;
    this.tvAboutVersion = tvAboutVersion;
    this.tvLicenseStatus = tvLicenseStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned root stands alone for the caller to place, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. With attaching on, it would return the parent rather
    // than the layout root, which bind needs. The parent here only supplies layout params.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException, so
    // attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported.
    int id;
    // id is reassigned before each lookup, so after a break it holds exactly the first id not
    // found. If btnOpenActivation is absent, the toolbar and copy-button lookups succeed, id stays
    // R.id.btnOpenActivation, and the later lookups never run.
    missingId: {
      id = R.id.aboutToolbar;
      MaterialToolbar aboutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (aboutToolbar == null) {
        break missingId;
      }

      id = R.id.btnCopyDeviceId;
      MaterialButton btnCopyDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyDeviceId == null) {
        break missingId;
      }

      id = R.id.btnOpenActivation;
      MaterialButton btnOpenActivation = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenActivation == null) {
        break missingId;
      }

      id = R.id.btnSaveCustomServer;
      MaterialButton btnSaveCustomServer = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveCustomServer == null) {
        break missingId;
      }

      id = R.id.btnSyncRemoteInAbout;
      MaterialButton btnSyncRemoteInAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncRemoteInAbout == null) {
        break missingId;
      }

      id = R.id.btnViewLogs;
      MaterialButton btnViewLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnViewLogs == null) {
        break missingId;
      }

      id = R.id.etCustomServerUrl;
      // Looked up from the root rather than through tilCustomServer, so the lookup does not rely
      // on it being nested inside that layout.
      TextInputEditText etCustomServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etCustomServerUrl == null) {
        break missingId;
      }

      id = R.id.tilCustomServer;
      TextInputLayout tilCustomServer = ViewBindings.findChildViewById(rootView, id);
      if (tilCustomServer == null) {
        break missingId;
      }

      id = R.id.tvAboutDeviceId;
      TextView tvAboutDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutDeviceId == null) {
        break missingId;
      }

      id = R.id.tvAboutVersion;
      TextView tvAboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutVersion == null) {
        break missingId;
      }

      id = R.id.tvLicenseStatus;
      TextView tvLicenseStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseStatus == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed. A layout whose root is not a LinearLayout
      // fails here with ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, aboutToolbar, btnCopyDeviceId,
          btnOpenActivation, btnSaveCustomServer, btnSyncRemoteInAbout, btnViewLogs,
          etCustomServerUrl, tilCustomServer, tvAboutDeviceId, tvAboutVersion, tvLicenseStatus);
    }
    // getResourceName turns the numeric id into its readable package:type/name form, so the
    // message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
