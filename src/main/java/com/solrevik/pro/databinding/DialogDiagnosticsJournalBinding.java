/*
 * Holds typed references to the five views of the R.layout.dialog_diagnostics_journal layout,
 * whose root is a LinearLayout. Both inflate overloads end in bind, which checks each id below the
 * root and builds the instance only when all five are found, otherwise throwing a
 * NullPointerException with the missing id's name.
 */
package com.solrevik.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevik.pro.R;
import com.google.android.material.button.MaterialButton;

public final class DialogDiagnosticsJournalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearJournal;

  @NonNull
  public final MaterialButton btnCloseJournal;

  @NonNull
  public final MaterialButton btnCopyJournal;

  /**
   * A ScrollView below the LinearLayout root, so scrolling covers only part of the layout rather
   * than the whole root.
   */
  @NonNull
  public final ScrollView svLogScroll;

  @NonNull
  public final TextView tvDiagnosticLogContent;

  private DialogDiagnosticsJournalBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearJournal, @NonNull MaterialButton btnCloseJournal,
      @NonNull MaterialButton btnCopyJournal, @NonNull ScrollView svLogScroll,
      @NonNull TextView tvDiagnosticLogContent) {
    this.rootView = rootView;
    this.btnClearJournal = btnClearJournal;
    this.btnCloseJournal = btnCloseJournal;
    this.btnCopyJournal = btnCopyJournal;
    this.svLogScroll = svLogScroll;
    this.tvDiagnosticLogContent = tvDiagnosticLogContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDiagnosticsJournalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDiagnosticsJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the root itself; a non-null parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_diagnostics_journal, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDiagnosticsJournalBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // A failed check breaks here with id still set to the id just tried, so the first missing view
    // in lookup order is the one reported.
    missingId: {
      id = R.id.btnClearJournal;
      MaterialButton btnClearJournal = ViewBindings.findChildViewById(rootView, id);
      if (btnClearJournal == null) {
        break missingId;
      }

      id = R.id.btnCloseJournal;
      MaterialButton btnCloseJournal = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseJournal == null) {
        break missingId;
      }

      id = R.id.btnCopyJournal;
      MaterialButton btnCopyJournal = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyJournal == null) {
        break missingId;
      }

      id = R.id.svLogScroll;
      ScrollView svLogScroll = ViewBindings.findChildViewById(rootView, id);
      if (svLogScroll == null) {
        break missingId;
      }

      id = R.id.tvDiagnosticLogContent;
      TextView tvDiagnosticLogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDiagnosticLogContent == null) {
        break missingId;
      }

      // The cast needs the bound view to be a LinearLayout; any other root type throws
      // ClassCastException after all lookups succeed.
      return new DialogDiagnosticsJournalBinding((LinearLayout) rootView, btnClearJournal,
          btnCloseJournal, btnCopyJournal, svLogScroll, tvDiagnosticLogContent);
    }
    // The resource name lookup turns the failing id into readable text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
