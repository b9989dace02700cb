/*
 * Binds the views of the login_fragment layout into typed final fields so callers reach them
 * without their own id lookups. inflate builds the layout and hands its root to bind, which finds
 * each required child by id in a fixed order and only then calls the private constructor. A
 * missing view stops binding at the first absent id with a NullPointerException naming that
 * resource, so a layout that drops or renames an id fails here rather than at first use.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/**
 * Instances come only from bind, so every field is non-null once one exists.
 */
public final class LoginFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the child found under the id looked up in bind; the names follow the
   * ids in camel case, so auth_server_address_layout becomes authServerAddressLayout.
   */
  @NonNull
  public final LinearLayoutCompat authServerAddressLayout;

  @NonNull
  public final MaterialButton btnForgotPassword;

  @NonNull
  public final MaterialButton btnLocale;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnNetworkSettings;

  @NonNull
  public final MaterialButton btnPasswordVisible;

  @NonNull
  public final MaterialButton btnSignUp;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final EditText inputCustomerID;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final EditText inputServer;

  @NonNull
  public final LinearLayoutCompat loginContainer;

  @NonNull
  public final TextView loginHi;

  @NonNull
  public final TextView textCopyRight;

  @NonNull
  public final TextView textCustomer;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSignature;

  @NonNull
  public final TextView textVersion;

  /**
   * Assigns each argument unchanged; bind passes the views in the same order as the parameters.
   */
  private LoginFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat authServerAddressLayout,
      @NonNull MaterialButton btnForgotPassword, @NonNull MaterialButton btnLocale,
      @NonNull MaterialButton btnLogin, @NonNull MaterialButton btnNetworkSettings,
      @NonNull MaterialButton btnPasswordVisible, @NonNull MaterialButton btnSignUp,
      @NonNull ImageView imageView, @NonNull EditText inputCustomerID,
      @NonNull EditText inputPassword, @NonNull EditText inputServer,
      @NonNull LinearLayoutCompat loginContainer, @NonNull TextView loginHi,
      @NonNull TextView textCopyRight, @NonNull TextView textCustomer, @NonNull TextView textError,
      @NonNull TextView textSignature, @NonNull TextView textVersion) {
    this.rootView = rootView;
    this.authServerAddressLayout = authServerAddressLayout;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLocale = btnLocale;
    this.btnLogin = btnLogin;
    this.btnNetworkSettings = btnNetworkSettings;
    this.btnPasswordVisible = btnPasswordVisible;
    this.btnSignUp = btnSignUp;
    this.imageView = imageView;
    this.inputCustomerID = inputCustomerID;
    this.inputPassword = inputPassword;
    this.inputServer = inputServer;
    this.loginContainer = loginContainer;
    this.loginHi = loginHi;
    this.textCopyRight = textCopyRight;
    this.textCustomer = textCustomer;
    this.textError = textError;
    this.textSignature = textSignature;
    this.textVersion = textVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received, the inflated layout's root.
    return rootView;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root by hand below, so the view is added once,
    // while passing parent still lets the root's layout params be generated for that container.
    View root = inflater.inflate(R.layout.login_fragment, parent, false);
    if (attachToParent) {
      // parent is only dereferenced here, so it may be null when attachToParent is false but must
      // not be when it is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // Each lookup breaks out of this labelled block on null; the code after the block runs only on
    // such a break, since the success path returns inside it.
    missingId: {
      id = R.id.auth_server_address_layout;
      // findChildViewById looks for the id below rootView and returns null when nothing matches;
      // the order of these lookups decides which id is reported when several are missing.
      LinearLayoutCompat authServerAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (authServerAddressLayout == null) {
        break missingId;
      }

      id = R.id.btnForgotPassword;
      MaterialButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btnLocale;
      MaterialButton btnLocale = ViewBindings.findChildViewById(rootView, id);
      if (btnLocale == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_network_settings;
      MaterialButton btnNetworkSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnNetworkSettings == null) {
        break missingId;
      }

      id = R.id.btnPasswordVisible;
      MaterialButton btnPasswordVisible = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordVisible == null) {
        break missingId;
      }

      id = R.id.btnSignUp;
      MaterialButton btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.inputCustomerID;
      // The generic return of findChildViewById is checked on assignment, so a view of another
      // class under this id fails with ClassCastException rather than the missing-view error.
      EditText inputCustomerID = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerID == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputServer;
      EditText inputServer = ViewBindings.findChildViewById(rootView, id);
      if (inputServer == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayoutCompat loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.login_hi;
      TextView loginHi = ViewBindings.findChildViewById(rootView, id);
      if (loginHi == null) {
        break missingId;
      }

      id = R.id.text_copy_right;
      TextView textCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (textCopyRight == null) {
        break missingId;
      }

      id = R.id.textCustomer;
      TextView textCustomer = ViewBindings.findChildViewById(rootView, id);
      if (textCustomer == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_signature;
      TextView textSignature = ViewBindings.findChildViewById(rootView, id);
      if (textSignature == null) {
        break missingId;
      }

      // Last of the eighteen lookups; reaching the return below means every required view was
      // found.
      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new LoginFragmentBinding((ConstraintLayout) rootView, authServerAddressLayout,
          btnForgotPassword, btnLocale, btnLogin, btnNetworkSettings, btnPasswordVisible, btnSignUp,
          imageView, inputCustomerID, inputPassword, inputServer, loginContainer, loginHi,
          textCopyRight, textCustomer, textError, textSignature, textVersion);
    }
    // getResourceName returns the full package:type/entry name, so a missing btnLocale is reported
    // with id/btnLocale after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
