/*
 * Gives typed access to the profile creation form: a name field, paired positive and negative
 * buttons for the kid and PIN options, a content rating entry, a submit button and an error text.
 * Only bind creates it from an existing view: it casts the view to LinearLayout, and the
 * constructor resolves all eleven children through find, throwing at the first absent one.
 */
package com.syveria.android.tv.databinding;

import static com.syveria.android.tv.databinding.RequiredViews.find;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.syveria.android.tv.R;

/**
 * View binding for the profile_create_fragment layout (the fragment inflates it itself).
 */
public final class ProfileCreateFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The option buttons are plain TextViews; this binding sets no selection state or click handling
   * on them.
   */
  @NonNull
  public final TextView btnContentRating;

  @NonNull
  public final TextView btnKidNegative;

  @NonNull
  public final TextView btnKidPositive;

  @NonNull
  public final TextView btnPinNegative;

  @NonNull
  public final TextView btnPinPositive;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final EditText inputCustomerName;

  /**
   * The option groups are typed as MaterialCardView, so callers can use card properties on them
   * without casting.
   */
  @NonNull
  public final MaterialCardView layoutContentRating;

  @NonNull
  public final MaterialCardView layoutKidsOption;

  @NonNull
  public final MaterialCardView layoutPinOption;

  @NonNull
  public final TextView textError;

  /**
   * Lookups run in declaration order; the first absent child stops construction with its resource
   * name in the error.
   */
  private ProfileCreateFragmentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    btnContentRating = find(rootView, R.id.btnContentRating);
    btnKidNegative = find(rootView, R.id.btnKidNegative);
    btnKidPositive = find(rootView, R.id.btnKidPositive);
    btnPinNegative = find(rootView, R.id.btnPinNegative);
    btnPinPositive = find(rootView, R.id.btnPinPositive);
    btnSubmit = find(rootView, R.id.btnSubmit);
    inputCustomerName = find(rootView, R.id.inputCustomerName);
    layoutContentRating = find(rootView, R.id.layoutContentRating);
    layoutKidsOption = find(rootView, R.id.layoutKidsOption);
    layoutPinOption = find(rootView, R.id.layoutPinOption);
    textError = find(rootView, R.id.textError);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCreateFragmentBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the view is not a LinearLayout, before any child is
    // looked up.
    return new ProfileCreateFragmentBinding((LinearLayout) rootView);
  }
}
