/*
 * Binds the trash target layout: a FrameLayout root with an icon and a label. inflate builds
 * R.layout.view_trash_target and passes the root to bind. bind finds the two children, reuses the
 * root as trashTargetRoot, and calls the private constructor. If either child is not found, bind
 * throws naming its id.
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

public final class ViewTrashTargetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTrashIcon;

  /**
   * Set from the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout trashTargetRoot;

  @NonNull
  public final TextView tvTrashLabel;

  private ViewTrashTargetBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTrashIcon,
      @NonNull FrameLayout trashTargetRoot, @NonNull TextView tvTrashLabel) {
    this.rootView = rootView;
    this.ivTrashIcon = ivTrashIcon;
    this.trashTargetRoot = trashTargetRoot;
    this.tvTrashLabel = tvTrashLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrashTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrashTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the target's own root. Attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.view_trash_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrashTargetBinding bind(@NonNull View rootView) {
    int id;
    // Icon is checked before label; the first one absent breaks out and is the one named.
    missingId: {
      id = R.id.ivTrashIcon;
      ImageView ivTrashIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTrashIcon == null) {
        break missingId;
      }

      // The root is used directly because child lookups would not match it. The cast requires a
      // FrameLayout top element.
      FrameLayout trashTargetRoot = (FrameLayout) rootView;

      id = R.id.tvTrashLabel;
      TextView tvTrashLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTrashLabel == null) {
        break missingId;
      }

      return new ViewTrashTargetBinding((FrameLayout) rootView, ivTrashIcon, trashTargetRoot,
          tvTrashLabel);
    }
    // Reports the full resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
