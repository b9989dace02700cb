/*
 * Small replacement of the androidx.viewbinding library (ViewBinding), written for this project:
 * the library is not served here, and the hand-written binding classes implement this interface.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A type which binds the views in a layout. */
public interface ViewBinding {
  /** Returns the outermost view of the bound layout. */
  @NonNull
  View getRoot();
}
