/*
 * Binds the floating button view layout to typed fields. inflate builds
 * R.layout.view_floating_button and passes the root to bind. bind looks up four child views and
 * uses the root FrameLayout as btnRootContainer. All of them go to the private constructor, and an
 * unfound view ends bind with a NullPointerException naming its id.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;

public final class ViewFloatingButtonBinding implements ViewBinding {
  /**
   * Same object as btnRootContainer, since bind takes both from the one rootView.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnInnerCircle;

  /**
   * Assigned from the root rather than looked up, so it always equals getRoot().
   */
  @NonNull
  public final FrameLayout btnRootContainer;

  @NonNull
  public final ImageView ivButtonIcon;

  @NonNull
  public final TextView tvButtonLabel;

  /**
   * Plain View type; callers need a cast for any subclass behaviour.
   */
  @NonNull
  public final View viewRainbowBorder;

  private ViewFloatingButtonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout btnInnerCircle, @NonNull FrameLayout btnRootContainer,
      @NonNull ImageView ivButtonIcon, @NonNull TextView tvButtonLabel,
      @NonNull View viewRainbowBorder) {
    this.rootView = rootView;
    this.btnInnerCircle = btnInnerCircle;
    this.btnRootContainer = btnRootContainer;
    this.ivButtonIcon = ivButtonIcon;
    this.tvButtonLabel = tvButtonLabel;
    this.viewRainbowBorder = viewRainbowBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloatingButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloatingButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this layout's root for bind. The optional
    // addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.view_floating_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloatingButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block in statement order. For example, if tvButtonLabel
    // and viewRainbowBorder are both absent, tvButtonLabel is the one reported.
    missingId: {
      id = R.id.btnInnerCircle;
      FrameLayout btnInnerCircle = ViewBindings.findChildViewById(rootView, id);
      if (btnInnerCircle == null) {
        break missingId;
      }

      // Taken from the root directly, because findChildViewById searches only the root's children.
      // The cast throws ClassCastException unless the top element is a FrameLayout.
      FrameLayout btnRootContainer = (FrameLayout) rootView;

      id = R.id.ivButtonIcon;
      ImageView ivButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivButtonIcon == null) {
        break missingId;
      }

      id = R.id.tvButtonLabel;
      TextView tvButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonLabel == null) {
        break missingId;
      }

      id = R.id.viewRainbowBorder;
      View viewRainbowBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewRainbowBorder == null) {
        break missingId;
      }

      // rootView fills both the private root and btnRootContainer.
      return new ViewFloatingButtonBinding((FrameLayout) rootView, btnInnerCircle, btnRootContainer,
          ivButtonIcon, tvButtonLabel, viewRainbowBorder);
    }
    // Builds the exception message from the full resource name of the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
