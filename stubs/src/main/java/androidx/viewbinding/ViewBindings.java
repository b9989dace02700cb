/*
 * Small replacement of the androidx.viewbinding library (ViewBindings), written for this project:
 * the library is not served here, and the hand-written binding classes look their views up with it.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** Lookup helpers used by binding classes. */
public final class ViewBindings {

  private ViewBindings() {
  }

  /**
   * Like {@link View#findViewById(int)}, but skips the root itself: only its descendants are
   * searched, so a root with the same id is not returned.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return (T) view;
      }
    }
    return null;
  }
}
