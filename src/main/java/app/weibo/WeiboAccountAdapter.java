/*
 * Adapts the account list into rows that show each platform's icon and name, the username when the
 * account is bound, and a button styled as unbind or bind according to isAuthorized. Rows reuse
 * inflated views through a ViewHolder stored as the view tag. Each button click reaches the
 * OnItemActionListener's onUnbind with the row position through an ItemClickListener, whether the
 * button reads bind or unbind.
 */
package app.weibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.share.weibo.store.ShareStore;

import com.elnoren.share.R;
import com.gartetor.weibo.WeiboService;
import com.renn.rennsdk.RennClient;

import java.util.List;

public class WeiboAccountAdapter extends BaseAdapter {
	
	public Context context;
	public LayoutInflater inflater;
	public List<WeiboAccount> accounts;
	public int itemLayout;
	
	/**
	 * Receives button clicks; while it is null, clicks do nothing.
	 */
	public OnItemActionListener actionListener;
	
	public interface OnItemActionListener {
		void onUnbind(int position);
	}
	
	/**
	 * ItemClickListener reads the listener through this accessor at click time, so a listener set
	 * after rows are bound still gets the clicks.
	 */
	public static OnItemActionListener getActionListener(WeiboAccountAdapter adapter) {
		return adapter.actionListener;
	}
	
	public void setActionListener(OnItemActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView username;
		public Button unbindButton;
	}
	
	
	public WeiboAccountAdapter(Context context, List<WeiboAccount> accounts) {
		this.accounts = accounts;
		this.itemLayout = R.layout.weibo_list_item;
		this.inflater = LayoutInflater.from(context);
		rennClient = RennClient.getInstance(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return accounts.size();
	}
	
	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}
	
	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated; otherwise the holder saved in its
		// tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvWeiboName);
			holder.username = (TextView) convertView.findViewById(R.id.tvUsername);
			holder.unbindButton = (Button) convertView.findViewById(R.id.btnUnbind);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiboAccount account = accounts.get(position);
		// Platform codes 1 to 4 pick the Sina, Tencent, Renren and Weixin icon and name. Any other
		// code leaves whatever icon and name the view already shows.
		if (account.getPlatform() == 1) {
			holder.icon.setImageResource(R.drawable.share_sina_on);
			holder.name.setText(context.getString(R.string.weibo_sina));
		} else if(account.getPlatform() == 2) {
			holder.icon.setImageResource(R.drawable.share_tencent_on);
			holder.name.setText(context.getString(R.string.weibo_tencent));
		} else if(account.getPlatform() == 3) {
			holder.icon.setImageResource(R.drawable.share_renren_on);
			holder.name.setText(context.getString(R.string.weibo_renren));
		} else if(account.getPlatform() == 4) {
			holder.icon.setImageResource(R.drawable.share_wx_friend_on);
			holder.name.setText(context.getString(R.string.weixin));
		}
		if (account.isAuthorized()) {
			holder.unbindButton.setBackgroundResource(R.drawable.button_black_stroke);
			holder.unbindButton.setText(context.getString(R.string.weibo_unbind));
			holder.unbindButton.setTextColor(context.getResources().getColor(R.color.normal_gray));
			// The username line is shown only for a bound account whose username is non-empty.
			if (account.getUsername()!=null && !account.getUsername().equals("")) {
				holder.username.setText(account.getUsername());
				holder.username.setVisibility(View.VISIBLE);
			} else {
				holder.username.setVisibility(View.GONE);
			}
		} else {
			holder.unbindButton.setBackgroundResource(R.drawable.button_blue_stroke);
			holder.unbindButton.setText(context.getString(R.string.bind));
			holder.unbindButton.setTextColor(context.getResources().getColor(R.color.normal_blue));
			holder.username.setVisibility(View.GONE);
		}
		// A fresh listener is set on every bind, so a recycled button reports this row's position
		// rather than the one it was first created for.
		holder.unbindButton.setOnClickListener(new ItemClickListener(this, position));
		
		return convertView;
	}
	public RennClient rennClient;
	public	 WeiboService.WeiboController serviceListener;
	public ShareStore apiListener;

	public void setApiListener(ShareStore apiListener) {
		this.apiListener = apiListener;
	}

	public void setServiceListener(WeiboService.WeiboController serviceListener) {
		this.serviceListener = serviceListener;
	}

	
}
