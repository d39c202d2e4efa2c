/*
 * Action callback for the rows of an OPDS feed list, acting through the OpdsSiteActivity held by
 * its host. Directory and login entries load the entry's self link into the activity's feed
 * container and put the entry's author in the title. A login entry first asks for credentials when
 * none are stored under the md5Half of the library URL, and a logout entry deletes those
 * credentials and goes back.
 */
package app.bookstore.home;

import android.content.Intent;
import android.net.Uri;

import app.db2.LoginDao;
import app.opds.OpdsEntry;
import app.base.util.Logger;
import app.util.Md5Util;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsSiteActivity;

public class OpdsSiteCallback implements BookListAdapter.ItemActionCallback {

  public final OpdsItemClickListener host;

  public OpdsSiteCallback(OpdsItemClickListener host) {
      this.host = host;
  }

  @Override
  public void onRegister(OpdsEntry entry) {
      // Opens the self link in any app that handles a VIEW intent; any exception, such as there
      // being no app to handle it, is only printed.
      try {
          Uri uri = Uri.parse(entry.getSelfLink().linkhref);
          Intent intent = new Intent("android.intent.action.VIEW", uri);
          host.activity.startActivity(intent);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  @Override
  public void onData(OpdsEntry entry) {
      OpdsSiteActivity.openEntry(host.activity, entry);
  }

  @Override
  public void onDir(OpdsEntry entry) {
      OpdsSiteActivity activity = host.activity;
      activity.loadFeed(OpdsSiteActivity.getFeedContainer(activity), entry.getSelfLink().getLinkhref(), true, null);
      OpdsSiteActivity.getTitleHolder(host.activity).titleView.setText(entry.getAuthor());
  }

  @Override
  public void onEmpty() {
  }

  @Override
  public void onLogin(OpdsEntry entry) {
      OpdsSiteActivity activity = host.activity;
      LoginDao dao = activity.loginDao;
      // With no DAO the login check is skipped and the feed loads directly.
      if (dao != null) {
          if (dao.getLogin(Md5Util.md5Half(activity.library.getUrl())) == null) {
              activity.showLoginDialog(activity.getString(R.string.opds_login_title), entry, null);
              return;
          }
      }

      OpdsSiteActivity local = activity;
      local.loadFeed(OpdsSiteActivity.getFeedContainer(local), entry.getSelfLink().getLinkhref(), true, null);
      OpdsSiteActivity.getTitleHolder(host.activity).titleView.setText(entry.getAuthor());
  }

  @Override
  public void onLogout(OpdsEntry entry) {
      OpdsSiteActivity activity = host.activity;
      boolean deleted = activity.loginDao.deleteLogin(Md5Util.md5Half(activity.library.getUrl()));
      if (deleted) {
          Logger.debug(OpdsSiteActivity.getLogTag(host.activity), "delete success");
      } else {
          Logger.debug(OpdsSiteActivity.getLogTag(host.activity), "delete failed");
      }
      // Back is pressed whether or not the delete succeeded.
      host.activity.onBackPressed();
  }
}
