/*
 * initData sets the layout and the pull-to-refresh listener, then calls initToolbar. initToolbar
 * reads the host contact, parses the product list, builds the balance header and adapter, and
 * requests the balance. A buy tap sends generateOrder, and its reply starts an Alipay payment
 * through UserAddWealthPayCallback. A chargeInfo reply either refreshes the balance or schedules
 * UserAddWealthUpdateTask through retryChargeInfo. The requesting flag, retryCount, orderNum and
 * the tapped product's fields are state shared by these steps.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.database.service.HostUserService;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.alipay.AlipayHelper;
import com.weldabex.utils.alipay.PayOrder;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Coin top-up page. It lists products read from a bundled XML resource, starts an order when a
 * row's buy button is tapped, and refreshes the balance. Every request result arrives through
 * onResponse, keyed by action path. onRequestCancelled does nothing here.
 */
public class UserAddWealthActivity extends ParentActivity implements LoginCallback{
	private static final String TAG = "UserAddWealthActivity";

	/**
	 * One list row, filled by position from the attributes of a product element in R.xml.products.
	 * Every value stays a string, including the price and the coin amount.
	 */
	public static class Product{
		public String productId;
		public String productTitle;
		public String productPrice;
		public String coinAmount;
		public String goodId;
	}

	private TextView	myCoinView = null;
	Context	context = null;
	private Intent intent = null;
	private Contact contactModel = null;
	private UserProfile userInfo = null;
	private ProductAdapter adapter = null;
	private String moneyUnit = null;
	private String moneyLabel = null;
	
	private SwipeRefreshLayout refreshLayout;
	public Product[] products;
	
	/**
	 * Good id of the last tapped product. It is copied into the pay order and into its extra JSON.
	 */
	private String goodId = "";
	
	/**
	 * Blocks a second order while one is in flight. It is set when a buy button is tapped, and the
	 * generate and leftMoney failure branches of onResponse clear it.
	 */
	boolean requesting = false;
	
	final private int maxRetryCount = 2;
	/**
	 * Counts down once per failed or unconfirmed chargeInfo check. With 2 it allows two delayed
	 * retries; the third failure stops and requests the balance instead.
	 */
	int retryCount = maxRetryCount;
	/**
	 * Order number from the last generate reply, copied into the PayOrder.
	 */
	String orderNum = "";
	
	/**
	 * Set from the tapped product: productName receives the product id, productDesc the title,
	 * productPrice the price string.
	 */
	private String productName = "";  
	private String productPrice = ""; 
	private String productDesc = "";
	
	
	/**
	 * Row views cached as the tag of a row, so a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView coinView = null;
		Button buyButton = null;
	}
	
	/**
	 * Bound per row with its adapter position; -1 is only the field's starting value and is never
	 * sent.
	 */
	private class ProductClickListener implements View.OnClickListener{
		private int position = -1;
		public ProductClickListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public void onClick(View v) 
		{
			switch(v.getId()) {
				case R.id.btn_ad_coin :
					// Only one order at a time. The dialog shown here is dismissed when the
					// generate reply arrives or fails.
					if (!requesting) {
						ProgressDialogHelper.show(context, "", false, true);
						requesting = true;
						// Exceptions from the product lookup or the request are printed and
						// swallowed.
						try{
							if (position != -1) {
								Product product = (Product)adapter.getItem(position);
								productName = product.productId;
								productDesc = product.productTitle;
								productPrice = product.productPrice;
								goodId = product.goodId;
								// The reply comes back through onResponse under
								// mapi/order/generate.html.
								ApiRequests.generateOrder(context, goodId, UserAddWealthActivity.this);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					break;
			}
		}
	}
	
	@Override
	protected void initViews() 
	{
		AppLog.log(TAG, TAG + ":在内存中的地址：" + this);
		
		// Used by the adapter, the click listener and every request call in this class.
		context = this;
		
		// Each buy button reads moneyLabel, then the raw price, then moneyUnit, joined with no
		// spaces.
		moneyUnit = getString(R.string.ch_money_unit);
		moneyLabel = getString(R.string.ch_money);
	}
	
	@Override
	protected void initData() {
		// 显示布局
		setContentView(R.layout.user_add_wealth);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreashView);
		// The pull-to-refresh gesture is handed to UserAddWealthRefreshListener.
		refreshLayout.setOnRefreshListener(new UserAddWealthRefreshListener(this));
		// Must come after refreshLayout is found, because initToolbar turns its spinner on.
		initToolbar();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	/** 
	 * 设置标题栏
	 */  
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarTitleController) {
		toolbarTitleController.resetTitleBar();
		toolbarTitleController.setToolbarVisibility(View.VISIBLE);
		toolbarTitleController.setLeftText(0, R.drawable.btn_back_selector, 0); // 设置返回按键
		toolbarTitleController.setTitle(ResourcesUtil.getString2(context, R.string.membercharge), 0, 0);
	}
	
	/**
	 * 捕获菜单点击事件
	 */
	@Override
	public boolean onToolbarItemSelected(int resId) {
		switch (resId) {
		// 点击back键
		case R.id.tv_left:
			// Closes with result code 4 and the contact, the same way as the hardware back key.
			finishWithResult();
			break;
		}
		
		return super.onToolbarItemSelected(resId);
	}
	
	/**
	 * 按返回键时带结果关闭页面并消费该事件，其他按键交给默认处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the page body and starts the balance request. Any exception is printed and the rest
	 * of the setup is skipped.
	 */
	private void initToolbar() {
		try {
			intent = getIntent();
			contactModel = new Contact();
			// With no extras nothing below runs: no list and no balance request. contactModel
			// stays an empty Contact, and that is what finishWithResult returns.
			if(null == intent || null == intent.getExtras()) {
				return;
			}
			// 获取主机
			contactModel = HostUserQueue.getInstance().getHostContact();
			userInfo = contactModel.getProfile();
			ListView rankingListView = (ListView)findViewById(R.id.add_wealth);
			// The spinner stays on until a leftMoney reply, success or error, turns it off.
			refreshLayout.setRefreshing(true);
			// Fills products before the adapter exists, so the adapter's first getCount already
			// sees them.
			reportLaunchTime();
			
			View headerView = LayoutInflater.from(context).inflate(R.layout.prodession_list_header_view, null);
			
			RelativeLayout myCoinBox = (RelativeLayout)headerView.findViewById(R.id.my_coin_box);
			myCoinBox.setVisibility(View.VISIBLE);
			myCoinView = (TextView)headerView.findViewById(R.id.my_weldabex_coin);
			
			CacheManager cacheManager;
			String coinAmount;
			// 获取乐币
			if(null != userInfo) {
				cacheManager = CacheManager.getInstance();
				coinAmount = cacheManager.addThousandSeparators(contactModel.getProfile().getMoney());
				myCoinView.setText(coinAmount);
			}
			
			// 分类显示标题
			TextView headerTitleView = (TextView)headerView.findViewById(R.id.industry);
			headerTitleView.setText(ResourcesUtil.getString2(context, R.string.add_plans));
			
			// The header is not selectable. ListView wraps the adapter, so the positions
			// ProductAdapter receives stay indexes into products.
			rankingListView.addHeaderView(headerView, null, false);// 将标题显示在列表头部
			adapter = new ProductAdapter();
			rankingListView.setAdapter(adapter);
			
			// Fetches the live balance; the reply arrives in onResponse under
			// mapi/user/leftMoney.html.
			ApiRequests.getLeftMoney(context,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  从资源文件中读取商品列表
	 */
	private void reportLaunchTime(){
		// 获取XML
		XmlResourceParser xrp = getResources().getXml(R.xml.products);
		// Collects each product element in document order. Attributes are read by index, so their
		// order in the XML must be id, title, price, coin amount, good id.
		List<Product> products = new ArrayList<Product>();
		
		try {
			// 解析XML文件
			while(xrp.getEventType() != XmlPullParser.END_DOCUMENT){
				// Only start tags are examined, and tag names are matched ignoring case. All other
				// events are stepped over.
				if(xrp.getEventType() == XmlPullParser.START_TAG){
					if(xrp.getName().equalsIgnoreCase("product")){
						Product product = new Product();
						product.productId = xrp.getAttributeValue(0); //productId
						product.productTitle  = xrp.getAttributeValue(1); //productTitle 
						product.productPrice = xrp.getAttributeValue(2);
						product.coinAmount  = xrp.getAttributeValue(3); //乐币数额
						product.goodId = xrp.getAttributeValue(4);
						
						products.add(product);
					}
				}
				// Advances on every event, matched or not, so the loop reaches END_DOCUMENT.
				xrp.next();
			}
			// The array is replaced only after a full parse. On an exception it keeps its old
			// value, null at first, which the adapter shows as zero rows.
			this.products = new Product[products.size()];
			products.toArray(this.products);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The parser is closed on success and on failure alike.
			xrp.close();
		}
	}
	
	/**
	 * Returns result code 4 with the contact under the key contactModel. This carries any balance
	 * and level updates made by onResponse.
	 */
	private void finishWithResult() {
		intent = new Intent();
		intent.putExtra("contactModel", contactModel);
		setResult(4,intent);
		ViewManager.getInstance().finishActivity(this);
	}
	
	@Override
	public void onRequestCancelled(String action, String result) {
	}

	/**
	 * Dispatches on the action path. With error.code 0 the reply is parsed; a parse exception is
	 * printed, and for generate it also releases the buy lock and the dialog. A non-zero code
	 * releases the lock for generate and leftMoney, stops the spinner for leftMoney, and retries
	 * chargeInfo.
	 */
	@Override
	public void onResponse(String action, String result, ErrorInfo error) {
		AppLog.log(TAG, "onFinishWithError: result:" + result);
		
		if(0 == error.code) {
			try {
				JSONObject json = null;
				String money;
				
				// 我的乐币数量
				if("mapi/user/leftMoney.html".equals(action)) {
					json = new JSONObject(result);
					ProgressDialogHelper.dismiss();
					money = json.getString("money");
					
					// Relies on userInfo from initToolbar. If that was skipped, the
					// NullPointerException lands in the catch below.
					userInfo.setMoney(money);
					// 更新等级
					userInfo.setCharmLevel(json.getInt("charm_level"));
					// The level data goes into reused profile setters: charm to alias, wealth to
					// avatarFrame, charm_next to currency and wealth_next to email.
					// HostUserService receives them in that same order.
					userInfo.setAlias(json.getString("charm"));
					userInfo.setAvatarFrame(json.getString("wealth"));
					
					userInfo.setWealthLevel(json.getInt("wealth_level"));
					userInfo.setMoneyLevel(json.getInt("money_level"));
					
					userInfo.setCurrency(json.getString("charm_next"));
					userInfo.setEmail(json.getString("wealth_next"));
					contactModel.setProfile(userInfo);
					
					String received = json.getString("received");
					int accstat = json.getInt("accstat");
					
					String coinAmount = null;
					CacheManager cacheManager = CacheManager.getInstance();
					coinAmount = cacheManager.addThousandSeparators(money);
					myCoinView.setText(coinAmount);
					refreshLayout.setRefreshing(false);
					
					// Also stores these values on the saved host user.
					HostUserService.getInstance().setHostUserLevelValue(userInfo.getMoney(), userInfo.getCharmLevel(), userInfo.getAlias(), userInfo.getAvatarFrame(), userInfo.getWealthLevel(), userInfo.getMoneyLevel(), userInfo.getCurrency(), userInfo.getEmail());
					HostUserService.getInstance().setHostUserAccstatAndReceived(accstat, received);
				} 
				else if("mapi/order/chargeInfo.html".equals(action)) {
					JSONObject o = new JSONObject(result);
					// A flag of 2 leads to a balance refresh; any other value is handled like a
					// failed check.
					if(2 == o.getInt("flag")) {
						ApiRequests.getLeftMoney(context,this);
					} else {
						if (!retryChargeInfo()){
							ToastUtils.showToast(context, "订单验证异常");
						}
					}
				}
				else if("mapi/order/generate.html".equals(action)) {
					json = new JSONObject(result);
					ProgressDialogHelper.dismiss();
					this.orderNum = json.getString("orderNum");
					
					//根据订单信息调用支付
					PayOrder payOrder = new PayOrder();
					payOrder.productPrice = productPrice;
					payOrder.productName = productName;
					payOrder.orderNum = orderNum;
					payOrder.goodId = goodId;
					
					Contact hostContact = HostUserQueue.getInstance().getHostContact();
					// Serialised as a JSON object with the keys uin, partner and goodId. Key order
					// in the string is not fixed, because HashMap is unordered.
					Map<String, String> extra = new HashMap<String, String>();
					extra.put("uin", hostContact.getUin());
					extra.put("partner", "" + hostContact.getUin2());
					extra.put("goodId", "" + payOrder.goodId);
					
					payOrder.extraData = new JSONObject(extra).toString();
					
					AlipayHelper.pay(this, payOrder, new UserAddWealthPayCallback(this));
				}
			} catch(Exception e) {
				e.printStackTrace();
				// A bad generate reply frees the buy button and the dialog so the user can tap
				// again.
				if("mapi/order/generate.html".equals(action)) {
					requesting = false;
					ProgressDialogHelper.dismiss();
				}
			}
		
		} else {
			
			//error
			if("mapi/order/generate.html".equals(action)) {
				requesting = false;
				ProgressDialogHelper.dismiss();
			}
			else if("mapi/user/leftMoney.html".equals(action)) {
				requesting = false;
				ProgressDialogHelper.dismiss();
				refreshLayout.setRefreshing(false);
			}
			// A plain if rather than else-if. The actions differ, so at most one branch runs.
			if("mapi/order/chargeInfo.html".equals(action)) {
				if (!retryChargeInfo()){
					ToastUtils.showToast(context, "订单验证异常");
				}
			}

		}
	}
	
	/**
	 * retryCount is decremented first. With maxRetryCount 2: the first call gives 1 and schedules,
	 * the second gives 0 and schedules, the third gives -1, requests the balance and returns false
	 * so the caller shows its toast. Each retry runs UserAddWealthUpdateTask 3000 ms later on the
	 * calling thread's looper.
	 */
	final boolean retryChargeInfo(){
		 --retryCount;
		if (retryCount < 0){
			//request userinfo (balance)
			ApiRequests.getLeftMoney(context,this);
			return false;
		}
		new Handler().postDelayed(new UserAddWealthUpdateTask(this), 3000);
		return true;
	}

	private class ProductAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// A null array counts as zero rows.
			return products == null ? 0 : products.length;
		}

		@Override
		public Object getItem(int position) {
			// For a null array this returns an Integer. getCount is 0 then, so no caller casts it
			// to Product.
			return products == null ? 0 : products[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when there is no view to recycle; a recycled row reuses its
			// ViewHolder tag.
			if(null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.add_wealth_item, null);
				TextView coinView = (TextView)convertView.findViewById(R.id.tv_letao_coin);
				Button buyButton = (Button)convertView.findViewById(R.id.btn_ad_coin);
				
				viewHolder = new ViewHolder();
				viewHolder.coinView = coinView;
				viewHolder.buyButton = buyButton;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			Product product = (Product)getItem(position);
			String coinAmount = product.coinAmount;
			coinAmount = CacheManager.getInstance().addThousandSeparators(coinAmount);
			viewHolder.coinView.setText(coinAmount);
			String price = product.productPrice;
			viewHolder.buyButton.setText(moneyLabel + price + moneyUnit);
			
			// A fresh listener on each bind captures the current position, so a recycled row buys
			// the product it now shows.
			viewHolder.buyButton.setOnClickListener(new ProductClickListener(position));
			
			return convertView;
		}
	}
	
	@Override  
    public void onBackPressed() {  
        // Unlike finishWithResult, this path sets no result before the default back handling.
        ViewManager.getInstance().finishActivity(this);
        super.onBackPressed();  
    }

	@Override
	public String getPageName() {
		return "UserAddWealthActivity";
	}
}
