/*
 * Binds the floating button configuration card to typed fields. inflate builds
 * R.layout.item_floating_button_config and passes the root to bind. bind looks up eight child
 * views and reuses the root itself as cardButtonRoot. All ten fields plus the root are then handed
 * to the private constructor. If any lookup fails, bind throws a NullPointerException with the
 * first unfound id instead of returning a binding.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ItemFloatingButtonConfigBinding implements ViewBinding {
  /**
   * The same object as cardButtonRoot, since bind takes both from the one rootView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnEditButtonConfig;

  /**
   * Not looked up as a child: bind assigns the root view to it. It therefore always equals
   * getRoot(), and changing it changes the whole card.
   */
  @NonNull
  public final MaterialCardView cardButtonRoot;

  @NonNull
  public final ImageView ivItemButtonIcon;

  @NonNull
  public final LinearLayout layoutAudioFileContainer;

  @NonNull
  public final FrameLayout layoutDialContainer;

  @NonNull
  public final MaterialSwitch switchButtonEnabled;

  @NonNull
  public final TextView tvItemAudioFile;

  @NonNull
  public final TextView tvItemButtonLabel;

  @NonNull
  public final TextView tvItemSubLabel;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewButtonColorIndicator;

  /**
   * Private, so each instance comes from bind with every view present.
   */
  private ItemFloatingButtonConfigBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnEditButtonConfig, @NonNull MaterialCardView cardButtonRoot,
      @NonNull ImageView ivItemButtonIcon, @NonNull LinearLayout layoutAudioFileContainer,
      @NonNull FrameLayout layoutDialContainer, @NonNull MaterialSwitch switchButtonEnabled,
      @NonNull TextView tvItemAudioFile, @NonNull TextView tvItemButtonLabel,
      @NonNull TextView tvItemSubLabel, @NonNull View viewButtonColorIndicator) {
    this.rootView = rootView;
    this.btnEditButtonConfig = btnEditButtonConfig;
    this.cardButtonRoot = cardButtonRoot;
    this.ivItemButtonIcon = ivItemButtonIcon;
    this.layoutAudioFileContainer = layoutAudioFileContainer;
    this.layoutDialContainer = layoutDialContainer;
    this.switchButtonEnabled = switchButtonEnabled;
    this.tvItemAudioFile = tvItemAudioFile;
    this.tvItemButtonLabel = tvItemButtonLabel;
    this.tvItemSubLabel = tvItemSubLabel;
    this.viewButtonColorIndicator = viewButtonColorIndicator;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFloatingButtonConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFloatingButtonConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card, not the parent, is returned and given to bind. The
    // optional attach below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_floating_button_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFloatingButtonConfigBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error after a break can name it.
    int id;
    // Each null lookup breaks out of this block, in the order of the statements. If both
    // ivItemButtonIcon and tvItemSubLabel are absent, ivItemButtonIcon is reported because it is
    // checked first.
    missingId: {
      id = R.id.btnEditButtonConfig;
      MaterialButton btnEditButtonConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnEditButtonConfig == null) {
        break missingId;
      }

      // The root takes this field directly instead of a lookup. findChildViewById searches the
      // root's children, so it would not match the root's own id. The cast throws
      // ClassCastException if the layout's top element is not a MaterialCardView.
      MaterialCardView cardButtonRoot = (MaterialCardView) rootView;

      id = R.id.ivItemButtonIcon;
      ImageView ivItemButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemButtonIcon == null) {
        break missingId;
      }

      id = R.id.layoutAudioFileContainer;
      LinearLayout layoutAudioFileContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudioFileContainer == null) {
        break missingId;
      }

      id = R.id.layoutDialContainer;
      FrameLayout layoutDialContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialContainer == null) {
        break missingId;
      }

      id = R.id.switchButtonEnabled;
      MaterialSwitch switchButtonEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchButtonEnabled == null) {
        break missingId;
      }

      id = R.id.tvItemAudioFile;
      TextView tvItemAudioFile = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAudioFile == null) {
        break missingId;
      }

      id = R.id.tvItemButtonLabel;
      TextView tvItemButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemButtonLabel == null) {
        break missingId;
      }

      id = R.id.tvItemSubLabel;
      TextView tvItemSubLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSubLabel == null) {
        break missingId;
      }

      id = R.id.viewButtonColorIndicator;
      View viewButtonColorIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonColorIndicator == null) {
        break missingId;
      }

      // rootView is passed twice: once as the private root and once as cardButtonRoot.
      return new ItemFloatingButtonConfigBinding((MaterialCardView) rootView, btnEditButtonConfig,
          cardButtonRoot, ivItemButtonIcon, layoutAudioFileContainer, layoutDialContainer,
          switchButtonEnabled, tvItemAudioFile, tvItemButtonLabel, tvItemSubLabel,
          viewButtonColorIndicator);
    }
    // Turns the id left from the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
