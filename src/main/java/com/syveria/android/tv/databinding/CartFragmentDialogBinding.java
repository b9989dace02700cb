/*
 * Gives typed access to the cart dialog's checkout button, item list and its name, wallet, price
 * and error texts. Only inflate creates it: the layout is inflated detached, added to the parent
 * when asked, and passed straight to the private constructor, which resolves every child through
 * the statically imported find.
 */
package com.syveria.android.tv.databinding;

import static com.syveria.android.tv.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

/**
 * View binding for the cart_fragment_dialog layout.
 */
public final class CartFragmentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCheckout;

  @NonNull
  public final DpadRecyclerView recyclerView;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSubTotal;

  @NonNull
  public final TextView textTax;

  @NonNull
  public final TextView textTotal;

  @NonNull
  public final TextView textUsername;

  @NonNull
  public final TextView textWalletInfo;

  /**
   * Takes the root already cast to LinearLayout; each find throws with the resource name of the
   * first absent child, so construction never finishes with an unset field.
   */
  private CartFragmentDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    btnCheckout = find(rootView, R.id.btnCheckout);
    recyclerView = find(rootView, R.id.recyclerView);
    textError = find(rootView, R.id.textError);
    textName = find(rootView, R.id.textName);
    textSubTotal = find(rootView, R.id.textSubTotal);
    textTax = find(rootView, R.id.textTax);
    textTotal = find(rootView, R.id.textTotal);
    textUsername = find(rootView, R.id.textUsername);
    textWalletInfo = find(rootView, R.id.textWalletInfo);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the dialog root, which is cast to LinearLayout in
    // the constructor call below.
    View root = inflater.inflate(R.layout.cart_fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CartFragmentDialogBinding((LinearLayout) root);
  }
}
