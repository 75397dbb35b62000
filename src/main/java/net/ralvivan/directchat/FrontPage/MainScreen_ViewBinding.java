/*
 * Connects MainScreen's announcementScreen field to its ImageView. The view is looked up under a
 * given root view, or under the window's decor view by default, and unbind clears the field again.
 */
package net.ralvivan.directchat.FrontPage;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralvivan.directchat.R;

import unnamed.StateChecks;

public class MainScreen_ViewBinding implements Unbinder {
  private MainScreen target;

  public MainScreen_ViewBinding(MainScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainScreen_ViewBinding(MainScreen target, View source) {
    this.target = target;

    target.announcementScreen = Utils.findRequiredViewAsType(source, R.id.announcementScreen, "field 'announcementScreen'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainScreen target = this.target;
    // A second unbind reaches StateChecks.illegalState and returns before touching the field.
    if (target == null) {
      StateChecks.illegalState("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.announcementScreen = null;
  }
}
