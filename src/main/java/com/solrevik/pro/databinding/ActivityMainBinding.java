/*
 * Binds the activity_main layout to typed view references, so callers reach its views through
 * fields instead of repeated findViewById calls. Callers either inflate the layout through one of
 * the two inflate methods, both of which end in bind, or pass an already inflated root straight to
 * bind. bind looks up every required child ID in a fixed order, stops at the first one it cannot
 * find and throws with that ID's resource name. Only when every lookup succeeds does it cast the
 * root to CoordinatorLayout and build the instance. Once built, the object holds only final
 * references and does no further lookups.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so generic code can ask for the root through getRoot. The public view
 * fields are final and assigned once in the private constructor, so a binding stays tied to the
 * single view tree it was built from; inflating again yields a new binding with a new tree rather
 * than updating this one.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its static type is CoordinatorLayout because
   * bind casts the root to that class before constructing, so a layout whose root is another class
   * fails in bind rather than here.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The fifteen button fields that follow are all MaterialButton except btnOpenAbout. Each is
   * non-null because bind refuses to construct the binding if any lookup returns null, so callers
   * can set listeners without null checks.
   */
  @NonNull
  public final MaterialButton btnAnimStyleNeon;

  @NonNull
  public final MaterialButton btnAnimStyleRadar;

  @NonNull
  public final MaterialButton btnBannerActivate;

  @NonNull
  public final MaterialButton btnChangeBootAudio;

  @NonNull
  public final MaterialButton btnCheckOtaUpdate;

  @NonNull
  public final MaterialButton btnConfigureSmartGreeting;

  @NonNull
  public final MaterialButton btnDownloadByPhone;

  @NonNull
  public final MaterialButton btnGrantOverlayPermission;

  @NonNull
  public final MaterialButton btnOemAutoStart;

  /**
   * Declared as ImageButton, not MaterialButton. bind assigns the generic lookup result to a local
   * of this type, so the view in the layout must be an ImageButton or a subclass, otherwise the
   * implicit cast throws ClassCastException.
   */
  @NonNull
  public final ImageButton btnOpenAbout;

  @NonNull
  public final MaterialButton btnPickLocalMusic;

  @NonNull
  public final MaterialButton btnResetButtonsDefault;

  @NonNull
  public final MaterialButton btnScanUsb;

  @NonNull
  public final MaterialButton btnTestBootAudio;

  @NonNull
  public final MaterialButton btnTestGreetingAudio;

  /**
   * Cards are held as MaterialCardView so callers can use card-specific setters directly. As with
   * every field, the layout must contain a view with the matching ID and a compatible class.
   */
  @NonNull
  public final MaterialCardView cardLiveHud;

  @NonNull
  public final MaterialCardView cardOverlayPermissionAlert;

  @NonNull
  public final MaterialCardView cardSmartGreeting;

  @NonNull
  public final MaterialCardView cardTeslaTelemetry;

  @NonNull
  public final MaterialCardView cardUnlicensedBanner;

  /**
   * Both clocks are TextClock views, which update their displayed text themselves; the binding
   * only holds the references and sets no format.
   */
  @NonNull
  public final TextClock clockVehicleDate;

  @NonNull
  public final TextClock clockVehicleLive;

  /**
   * etPhoneNumber and tilPhoneNumber come from two independent lookups. bind does not check that
   * the edit text sits inside that input layout, only that both IDs exist under the root.
   */
  @NonNull
  public final TextInputEditText etPhoneNumber;

  @NonNull
  public final ImageView ivVehicleBolt;

  @NonNull
  public final LinearLayout llWaveBars;

  @NonNull
  public final LinearLayout pillDiagDucking;

  @NonNull
  public final LinearLayout pillSystemStatus;

  @NonNull
  public final LinearLayout pillVehiclePower;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is set here, so the
   * caller must attach them before any items appear.
   */
  @NonNull
  public final RecyclerView rvFloatingButtons;

  @NonNull
  public final MaterialSwitch switchAudioFocusDucking;

  @NonNull
  public final MaterialSwitch switchAutoBoot;

  @NonNull
  public final MaterialSwitch switchFloatingService;

  @NonNull
  public final MaterialSwitch switchSmartGreetingMaster;

  @NonNull
  public final TextInputLayout tilPhoneNumber;

  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final TextView tvCurrentBootAudio;

  @NonNull
  public final TextView tvDiagDucking;

  @NonNull
  public final TextView tvDiagOffline;

  @NonNull
  public final TextView tvDiagSteering;

  @NonNull
  public final TextView tvHudStatusText;

  @NonNull
  public final TextView tvSmartGreetingSub;

  @NonNull
  public final TextView tvSystemReadyBadge;

  @NonNull
  public final TextView tvVehiclePower;

  /**
   * The dots and wave bars below are typed as plain View, so any view class in the layout
   * satisfies the lookup; only the ID has to match.
   */
  @NonNull
  public final View vDiagDuckingPulseDot;

  @NonNull
  public final View vHudDuckingDot;

  @NonNull
  public final View vStudioHeaderDot;

  @NonNull
  public final View vSystemReadyPulseDot;

  /**
   * vWave1 to vWave4 are looked up under the root independently of llWaveBars, so bind does not
   * require them to be children of that layout. Each must still exist under the root.
   */
  @NonNull
  public final View vWave1;

  @NonNull
  public final View vWave2;

  @NonNull
  public final View vWave3;

  @NonNull
  public final View vWave4;

  /**
   * Private, so bind is the only way to create a binding. The parameter order must stay in step
   * with the argument list in bind; since many parameters share a type, a swapped argument still
   * compiles but binds the wrong view.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnAnimStyleNeon, @NonNull MaterialButton btnAnimStyleRadar,
      @NonNull MaterialButton btnBannerActivate, @NonNull MaterialButton btnChangeBootAudio,
      @NonNull MaterialButton btnCheckOtaUpdate,
      @NonNull MaterialButton btnConfigureSmartGreeting, @NonNull MaterialButton btnDownloadByPhone,
      @NonNull MaterialButton btnGrantOverlayPermission, @NonNull MaterialButton btnOemAutoStart,
      @NonNull ImageButton btnOpenAbout, @NonNull MaterialButton btnPickLocalMusic,
      @NonNull MaterialButton btnResetButtonsDefault, @NonNull MaterialButton btnScanUsb,
      @NonNull MaterialButton btnTestBootAudio, @NonNull MaterialButton btnTestGreetingAudio,
      @NonNull MaterialCardView cardLiveHud, @NonNull MaterialCardView cardOverlayPermissionAlert,
      @NonNull MaterialCardView cardSmartGreeting, @NonNull MaterialCardView cardTeslaTelemetry,
      @NonNull MaterialCardView cardUnlicensedBanner, @NonNull TextClock clockVehicleDate,
      @NonNull TextClock clockVehicleLive, @NonNull TextInputEditText etPhoneNumber,
      @NonNull ImageView ivVehicleBolt, @NonNull LinearLayout llWaveBars,
      @NonNull LinearLayout pillDiagDucking, @NonNull LinearLayout pillSystemStatus,
      @NonNull LinearLayout pillVehiclePower, @NonNull RecyclerView rvFloatingButtons,
      @NonNull MaterialSwitch switchAudioFocusDucking, @NonNull MaterialSwitch switchAutoBoot,
      @NonNull MaterialSwitch switchFloatingService,
      @NonNull MaterialSwitch switchSmartGreetingMaster, @NonNull TextInputLayout tilPhoneNumber,
      @NonNull MaterialToolbar topAppBar, @NonNull TextView tvCurrentBootAudio,
      @NonNull TextView tvDiagDucking, @NonNull TextView tvDiagOffline,
      @NonNull TextView tvDiagSteering, @NonNull TextView tvHudStatusText,
      @NonNull TextView tvSmartGreetingSub, @NonNull TextView tvSystemReadyBadge,
      @NonNull TextView tvVehiclePower, @NonNull View vDiagDuckingPulseDot,
      @NonNull View vHudDuckingDot, @NonNull View vStudioHeaderDot,
      @NonNull View vSystemReadyPulseDot, @NonNull View vWave1, @NonNull View vWave2,
      @NonNull View vWave3, @NonNull View vWave4) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind, which
    // passes only references it has already tested.
    this.rootView = rootView;
    this.btnAnimStyleNeon = btnAnimStyleNeon;
    this.btnAnimStyleRadar = btnAnimStyleRadar;
    this.btnBannerActivate = btnBannerActivate;
    this.btnChangeBootAudio = btnChangeBootAudio;
    this.btnCheckOtaUpdate = btnCheckOtaUpdate;
    this.btnConfigureSmartGreeting = btnConfigureSmartGreeting;
    this.btnDownloadByPhone = btnDownloadByPhone;
    this.btnGrantOverlayPermission = btnGrantOverlayPermission;
    this.btnOemAutoStart = btnOemAutoStart;
    this.btnOpenAbout = btnOpenAbout;
    this.btnPickLocalMusic = btnPickLocalMusic;
    this.btnResetButtonsDefault = btnResetButtonsDefault;
    this.btnScanUsb = btnScanUsb;
    this.btnTestBootAudio = btnTestBootAudio;
    this.btnTestGreetingAudio = btnTestGreetingAudio;
    this.cardLiveHud = cardLiveHud;
    this.cardOverlayPermissionAlert = cardOverlayPermissionAlert;
    this.cardSmartGreeting = cardSmartGreeting;
    this.cardTeslaTelemetry = cardTeslaTelemetry;
    this.cardUnlicensedBanner = cardUnlicensedBanner;
    this.clockVehicleDate = clockVehicleDate;
    this.clockVehicleLive = clockVehicleLive;
    this.etPhoneNumber = etPhoneNumber;
    this.ivVehicleBolt = ivVehicleBolt;
    this.llWaveBars = llWaveBars;
    this.pillDiagDucking = pillDiagDucking;
    this.pillSystemStatus = pillSystemStatus;
    this.pillVehiclePower = pillVehiclePower;
    this.rvFloatingButtons = rvFloatingButtons;
    this.switchAudioFocusDucking = switchAudioFocusDucking;
    this.switchAutoBoot = switchAutoBoot;
    this.switchFloatingService = switchFloatingService;
    this.switchSmartGreetingMaster = switchSmartGreetingMaster;
    this.tilPhoneNumber = tilPhoneNumber;
    this.topAppBar = topAppBar;
    this.tvCurrentBootAudio = tvCurrentBootAudio;
    this.tvDiagDucking = tvDiagDucking;
    this.tvDiagOffline = tvDiagOffline;
    this.tvDiagSteering = tvDiagSteering;
    this.tvHudStatusText = tvHudStatusText;
    this.tvSmartGreetingSub = tvSmartGreetingSub;
    this.tvSystemReadyBadge = tvSystemReadyBadge;
    this.tvVehiclePower = tvVehiclePower;
    this.vDiagDuckingPulseDot = vDiagDuckingPulseDot;
    this.vHudDuckingDot = vHudDuckingDot;
    this.vStudioHeaderDot = vStudioHeaderDot;
    this.vSystemReadyPulseDot = vSystemReadyPulseDot;
    this.vWave1 = vWave1;
    this.vWave2 = vWave2;
    this.vWave3 = vWave3;
    this.vWave4 = vWave4;
  }

  /**
   * Returns the same root instance on every call. When the binding came from inflate, this is the
   * inflated layout root, never the parent passed in.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes from the XML are not turned into
   * LayoutParams. The caller attaches the root later, for example with
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When given, the parent supplies the LayoutParams type for the root's layout_ attributes even
   * when attachToParent is false.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching. With true, LayoutInflater returns the parent
    // instead of the inflated root, and bind would then receive the wrong view; attaching is done
    // by hand on the next lines instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException. With false, a null parent is allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a failure in bind leaves the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, which must come from activity_main or a layout with the
   * same IDs and compatible classes. It returns a fully populated binding or throws; it never
   * returns null.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step. It is declared outside the labelled block so that
    // the error path after the block can still read which lookup failed.
    int id;
    // Labelled block used as a single exit for failures. Every break jumps past the return to the
    // error path, and the only normal way out is the return at the end of the block.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only that view's ID is
      // reported even when several are missing. For example, if btnScanUsb and vWave4 were both
      // absent, the twelve lookups before btnScanUsb succeed and the error names btnScanUsb only.
      id = R.id.btnAnimStyleNeon;
      MaterialButton btnAnimStyleNeon = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimStyleNeon == null) {
        break missingId;
      }

      id = R.id.btnAnimStyleRadar;
      MaterialButton btnAnimStyleRadar = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimStyleRadar == null) {
        break missingId;
      }

      id = R.id.btnBannerActivate;
      MaterialButton btnBannerActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerActivate == null) {
        break missingId;
      }

      id = R.id.btnChangeBootAudio;
      MaterialButton btnChangeBootAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeBootAudio == null) {
        break missingId;
      }

      id = R.id.btnCheckOtaUpdate;
      MaterialButton btnCheckOtaUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckOtaUpdate == null) {
        break missingId;
      }

      id = R.id.btnConfigureSmartGreeting;
      MaterialButton btnConfigureSmartGreeting = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigureSmartGreeting == null) {
        break missingId;
      }

      id = R.id.btnDownloadByPhone;
      MaterialButton btnDownloadByPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadByPhone == null) {
        break missingId;
      }

      id = R.id.btnGrantOverlayPermission;
      MaterialButton btnGrantOverlayPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnGrantOverlayPermission == null) {
        break missingId;
      }

      id = R.id.btnOemAutoStart;
      MaterialButton btnOemAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (btnOemAutoStart == null) {
        break missingId;
      }

      id = R.id.btnOpenAbout;
      ImageButton btnOpenAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAbout == null) {
        break missingId;
      }

      id = R.id.btnPickLocalMusic;
      MaterialButton btnPickLocalMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnPickLocalMusic == null) {
        break missingId;
      }

      id = R.id.btnResetButtonsDefault;
      MaterialButton btnResetButtonsDefault = ViewBindings.findChildViewById(rootView, id);
      if (btnResetButtonsDefault == null) {
        break missingId;
      }

      id = R.id.btnScanUsb;
      MaterialButton btnScanUsb = ViewBindings.findChildViewById(rootView, id);
      if (btnScanUsb == null) {
        break missingId;
      }

      id = R.id.btnTestBootAudio;
      MaterialButton btnTestBootAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnTestBootAudio == null) {
        break missingId;
      }

      id = R.id.btnTestGreetingAudio;
      MaterialButton btnTestGreetingAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnTestGreetingAudio == null) {
        break missingId;
      }

      id = R.id.cardLiveHud;
      MaterialCardView cardLiveHud = ViewBindings.findChildViewById(rootView, id);
      if (cardLiveHud == null) {
        break missingId;
      }

      id = R.id.cardOverlayPermissionAlert;
      MaterialCardView cardOverlayPermissionAlert = ViewBindings.findChildViewById(rootView, id);
      if (cardOverlayPermissionAlert == null) {
        break missingId;
      }

      id = R.id.cardSmartGreeting;
      MaterialCardView cardSmartGreeting = ViewBindings.findChildViewById(rootView, id);
      if (cardSmartGreeting == null) {
        break missingId;
      }

      id = R.id.cardTeslaTelemetry;
      MaterialCardView cardTeslaTelemetry = ViewBindings.findChildViewById(rootView, id);
      if (cardTeslaTelemetry == null) {
        break missingId;
      }

      id = R.id.cardUnlicensedBanner;
      MaterialCardView cardUnlicensedBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardUnlicensedBanner == null) {
        break missingId;
      }

      id = R.id.clockVehicleDate;
      TextClock clockVehicleDate = ViewBindings.findChildViewById(rootView, id);
      if (clockVehicleDate == null) {
        break missingId;
      }

      id = R.id.clockVehicleLive;
      TextClock clockVehicleLive = ViewBindings.findChildViewById(rootView, id);
      if (clockVehicleLive == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      TextInputEditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.ivVehicleBolt;
      ImageView ivVehicleBolt = ViewBindings.findChildViewById(rootView, id);
      if (ivVehicleBolt == null) {
        break missingId;
      }

      id = R.id.llWaveBars;
      LinearLayout llWaveBars = ViewBindings.findChildViewById(rootView, id);
      if (llWaveBars == null) {
        break missingId;
      }

      id = R.id.pillDiagDucking;
      LinearLayout pillDiagDucking = ViewBindings.findChildViewById(rootView, id);
      if (pillDiagDucking == null) {
        break missingId;
      }

      id = R.id.pillSystemStatus;
      LinearLayout pillSystemStatus = ViewBindings.findChildViewById(rootView, id);
      if (pillSystemStatus == null) {
        break missingId;
      }

      id = R.id.pillVehiclePower;
      LinearLayout pillVehiclePower = ViewBindings.findChildViewById(rootView, id);
      if (pillVehiclePower == null) {
        break missingId;
      }

      id = R.id.rvFloatingButtons;
      RecyclerView rvFloatingButtons = ViewBindings.findChildViewById(rootView, id);
      if (rvFloatingButtons == null) {
        break missingId;
      }

      id = R.id.switchAudioFocusDucking;
      MaterialSwitch switchAudioFocusDucking = ViewBindings.findChildViewById(rootView, id);
      if (switchAudioFocusDucking == null) {
        break missingId;
      }

      id = R.id.switchAutoBoot;
      MaterialSwitch switchAutoBoot = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoBoot == null) {
        break missingId;
      }

      id = R.id.switchFloatingService;
      MaterialSwitch switchFloatingService = ViewBindings.findChildViewById(rootView, id);
      if (switchFloatingService == null) {
        break missingId;
      }

      id = R.id.switchSmartGreetingMaster;
      MaterialSwitch switchSmartGreetingMaster = ViewBindings.findChildViewById(rootView, id);
      if (switchSmartGreetingMaster == null) {
        break missingId;
      }

      id = R.id.tilPhoneNumber;
      TextInputLayout tilPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilPhoneNumber == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentBootAudio;
      TextView tvCurrentBootAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBootAudio == null) {
        break missingId;
      }

      id = R.id.tvDiagDucking;
      TextView tvDiagDucking = ViewBindings.findChildViewById(rootView, id);
      if (tvDiagDucking == null) {
        break missingId;
      }

      id = R.id.tvDiagOffline;
      TextView tvDiagOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvDiagOffline == null) {
        break missingId;
      }

      id = R.id.tvDiagSteering;
      TextView tvDiagSteering = ViewBindings.findChildViewById(rootView, id);
      if (tvDiagSteering == null) {
        break missingId;
      }

      id = R.id.tvHudStatusText;
      TextView tvHudStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvHudStatusText == null) {
        break missingId;
      }

      id = R.id.tvSmartGreetingSub;
      TextView tvSmartGreetingSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartGreetingSub == null) {
        break missingId;
      }

      id = R.id.tvSystemReadyBadge;
      TextView tvSystemReadyBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemReadyBadge == null) {
        break missingId;
      }

      id = R.id.tvVehiclePower;
      TextView tvVehiclePower = ViewBindings.findChildViewById(rootView, id);
      if (tvVehiclePower == null) {
        break missingId;
      }

      id = R.id.vDiagDuckingPulseDot;
      View vDiagDuckingPulseDot = ViewBindings.findChildViewById(rootView, id);
      if (vDiagDuckingPulseDot == null) {
        break missingId;
      }

      id = R.id.vHudDuckingDot;
      View vHudDuckingDot = ViewBindings.findChildViewById(rootView, id);
      if (vHudDuckingDot == null) {
        break missingId;
      }

      id = R.id.vStudioHeaderDot;
      View vStudioHeaderDot = ViewBindings.findChildViewById(rootView, id);
      if (vStudioHeaderDot == null) {
        break missingId;
      }

      id = R.id.vSystemReadyPulseDot;
      View vSystemReadyPulseDot = ViewBindings.findChildViewById(rootView, id);
      if (vSystemReadyPulseDot == null) {
        break missingId;
      }

      id = R.id.vWave1;
      View vWave1 = ViewBindings.findChildViewById(rootView, id);
      if (vWave1 == null) {
        break missingId;
      }

      id = R.id.vWave2;
      View vWave2 = ViewBindings.findChildViewById(rootView, id);
      if (vWave2 == null) {
        break missingId;
      }

      id = R.id.vWave3;
      View vWave3 = ViewBindings.findChildViewById(rootView, id);
      if (vWave3 == null) {
        break missingId;
      }

      id = R.id.vWave4;
      View vWave4 = ViewBindings.findChildViewById(rootView, id);
      if (vWave4 == null) {
        break missingId;
      }

      // Reached only when all 51 lookups found a view. The cast to CoordinatorLayout comes last,
      // so a root of another class passes every lookup and then fails here with ClassCastException
      // instead of the missing-view error.
      return new ActivityMainBinding((CoordinatorLayout) rootView, btnAnimStyleNeon,
          btnAnimStyleRadar, btnBannerActivate, btnChangeBootAudio, btnCheckOtaUpdate,
          btnConfigureSmartGreeting, btnDownloadByPhone, btnGrantOverlayPermission,
          btnOemAutoStart, btnOpenAbout, btnPickLocalMusic, btnResetButtonsDefault, btnScanUsb,
          btnTestBootAudio, btnTestGreetingAudio, cardLiveHud, cardOverlayPermissionAlert,
          cardSmartGreeting, cardTeslaTelemetry, cardUnlicensedBanner, clockVehicleDate,
          clockVehicleLive, etPhoneNumber, ivVehicleBolt, llWaveBars, pillDiagDucking,
          pillSystemStatus, pillVehiclePower, rvFloatingButtons, switchAudioFocusDucking,
          switchAutoBoot, switchFloatingService, switchSmartGreetingMaster, tilPhoneNumber,
          topAppBar, tvCurrentBootAudio, tvDiagDucking, tvDiagOffline, tvDiagSteering,
          tvHudStatusText, tvSmartGreetingSub, tvSystemReadyBadge, tvVehiclePower,
          vDiagDuckingPulseDot, vHudDuckingDot, vStudioHeaderDot, vSystemReadyPulseDot, vWave1,
          vWave2, vWave3, vWave4);
    }
    // id still holds the ID of the lookup that broke out of the block. getResourceName turns it
    // into a package:type/entry string, so the message shows a readable name ending in
    // id/btnScanUsb rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because a view that must be non-null is absent. Callers
    // catching around inflate or bind see this type, with the resource name appended to the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
