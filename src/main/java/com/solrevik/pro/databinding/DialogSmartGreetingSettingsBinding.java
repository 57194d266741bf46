/*
 * Binds the smart greeting settings dialog layout to typed view fields. inflate builds
 * R.layout.dialog_smart_greeting_settings and passes its root to bind. bind looks up nine required
 * child views by id and hands them, with the root, to the private constructor. Callers either
 * inflate a fresh layout or call bind on a view that already uses it. If any view cannot be found,
 * the call ends with a NullPointerException naming that id instead of returning a partly filled
 * binding.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class DialogSmartGreetingSettingsBinding implements ViewBinding {
  /**
   * getRoot returns this view, which is the view given to bind cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCancelSmartGreeting;

  @NonNull
  public final MaterialButton btnPickFarewellAudio;

  @NonNull
  public final MaterialButton btnPickWelcomeAudio;

  @NonNull
  public final MaterialButton btnSaveSmartGreeting;

  @NonNull
  public final MaterialSwitch switchCanbusDoor;

  @NonNull
  public final MaterialSwitch switchSteeringWheel;

  @NonNull
  public final MaterialSwitch switchVoiceTrigger;

  @NonNull
  public final TextView tvFarewellAudioPath;

  @NonNull
  public final TextView tvWelcomeAudioPath;

  /**
   * Private, so instances come only from bind, after each argument has been found and checked
   * non-null.
   */
  private DialogSmartGreetingSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancelSmartGreeting,
      @NonNull MaterialButton btnPickFarewellAudio, @NonNull MaterialButton btnPickWelcomeAudio,
      @NonNull MaterialButton btnSaveSmartGreeting, @NonNull MaterialSwitch switchCanbusDoor,
      @NonNull MaterialSwitch switchSteeringWheel, @NonNull MaterialSwitch switchVoiceTrigger,
      @NonNull TextView tvFarewellAudioPath, @NonNull TextView tvWelcomeAudioPath) {
    this.rootView = rootView;
    this.btnCancelSmartGreeting = btnCancelSmartGreeting;
    this.btnPickFarewellAudio = btnPickFarewellAudio;
    this.btnPickWelcomeAudio = btnPickWelcomeAudio;
    this.btnSaveSmartGreeting = btnSaveSmartGreeting;
    this.switchCanbusDoor = switchCanbusDoor;
    this.switchSteeringWheel = switchSteeringWheel;
    this.switchVoiceTrigger = switchVoiceTrigger;
    this.tvFarewellAudioPath = tvFarewellAudioPath;
    this.tvWelcomeAudioPath = tvWelcomeAudioPath;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSmartGreetingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSmartGreetingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can build layout params for it. attachToRoot is
    // false so the returned view is the layout's own top view, not the parent, and bind receives
    // the right root.
    View root = inflater.inflate(R.layout.dialog_smart_greeting_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSmartGreetingSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Any lookup that returns null breaks out of this block. Reaching its end means all nine views
    // exist. Lookups run in a fixed order, so when several views are absent only the first one in
    // that order is reported.
    missingId: {
      id = R.id.btnCancelSmartGreeting;
      MaterialButton btnCancelSmartGreeting = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSmartGreeting == null) {
        break missingId;
      }

      id = R.id.btnPickFarewellAudio;
      MaterialButton btnPickFarewellAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnPickFarewellAudio == null) {
        break missingId;
      }

      id = R.id.btnPickWelcomeAudio;
      MaterialButton btnPickWelcomeAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnPickWelcomeAudio == null) {
        break missingId;
      }

      id = R.id.btnSaveSmartGreeting;
      MaterialButton btnSaveSmartGreeting = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSmartGreeting == null) {
        break missingId;
      }

      id = R.id.switchCanbusDoor;
      MaterialSwitch switchCanbusDoor = ViewBindings.findChildViewById(rootView, id);
      if (switchCanbusDoor == null) {
        break missingId;
      }

      id = R.id.switchSteeringWheel;
      MaterialSwitch switchSteeringWheel = ViewBindings.findChildViewById(rootView, id);
      if (switchSteeringWheel == null) {
        break missingId;
      }

      id = R.id.switchVoiceTrigger;
      MaterialSwitch switchVoiceTrigger = ViewBindings.findChildViewById(rootView, id);
      if (switchVoiceTrigger == null) {
        break missingId;
      }

      id = R.id.tvFarewellAudioPath;
      TextView tvFarewellAudioPath = ViewBindings.findChildViewById(rootView, id);
      if (tvFarewellAudioPath == null) {
        break missingId;
      }

      id = R.id.tvWelcomeAudioPath;
      TextView tvWelcomeAudioPath = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeAudioPath == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new DialogSmartGreetingSettingsBinding((ScrollView) rootView, btnCancelSmartGreeting,
          btnPickFarewellAudio, btnPickWelcomeAudio, btnSaveSmartGreeting, switchCanbusDoor,
          switchSteeringWheel, switchVoiceTrigger, tvFarewellAudioPath, tvWelcomeAudioPath);
    }
    // Example: if only tvWelcomeAudioPath is absent, the first eight lookups succeed and id still
    // holds R.id.tvWelcomeAudioPath. getResourceName then yields its full
    // package:id/tvWelcomeAudioPath form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
