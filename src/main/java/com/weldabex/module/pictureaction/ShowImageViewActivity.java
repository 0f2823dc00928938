/*
 * Full-screen image viewer. It turns the extras of its launching intent into a list of PhotoInfo
 * pages, shows them in a HackyViewPager through ImagePagerAdapter, and changes its layout, menu
 * and actions by the display mode read from "DisplayImageMode". initViews reads the extras and
 * fills items, then initData inflates the layout, builds the adapter over those items and moves to
 * the start page. applyStage gives each mode its own INIT, ON_CLICK and SHOW_ANIMATION behaviour.
 * The action sheet deletes, saves to the camera folder or forwards through ContactActivity, and
 * static listeners report deletions and praise changes to whoever registered them.
 */
package com.weldabex.module.pictureaction;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.PhotoInfo;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.module.pictureaction.PhotoLogic.ViewType;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.statistics.StatisticKeys.EventCategory;
import com.weldabex.module.statistics.StatisticKeys.MonitorType;
import com.weldabex.module.statistics.StatisticKeys.PictureSource;
import com.weldabex.module.statistics.StatisticKeys.WatchType;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.ServerUrlUtils.UrlType;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ActionSheet.ActionSheetListener;
import com.weldabex.widget.HackyViewPager;
import com.weldabex.widget.NavigationBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器，查看头像，聊天大图，相册大图，推博推送大图，推博推送大图，推播列表大图
 * 
 */
public class ShowImageViewActivity extends ParentActivity implements OnClickListener,ActionSheetListener {

	/**
	 * Page name returned by getPageName.
	 */
	private static final String TAG53 = "ShowImageViewActivity";

	/**
	 * Stages handed to applyStage: INIT once after the adapter exists, SHOW_ANIMATION after the
	 * first page is shown and after a deletion, ON_CLICK through the static setViewStage, which
	 * lets other classes in the package reach the private applyStage.
	 */
	enum ViewStage {
		INIT, ON_CLICK, SHOW_ANIMATION
	}

	private Context context = null;
	NavigationBarLayout navBar = null;
	private LinearLayout pageLayout = null;
	private TextView  pageIndicator = null;
	
	/**
	 * One entry per pager page, in page order, filled only by loadImageItems; onDestroy clears it
	 * and sets it to null.
	 */
	private ArrayList<PhotoInfo> items = new ArrayList<PhotoInfo>();
	private Contact contactModel = null;
	/**
	 * 1-based page to open at; extras may supply it, and values of 0 or less are reset to 1 before
	 * use.
	 */
	private int startIndex = 1;
	private boolean isEditMode = false;
	private PhotoLogic.ViewType displayMode = PhotoLogic.ViewType.VIEW_OTHER_IMAGE;
	/**
	 * 1-based like startIndex, so every lookup into the adapter or items uses currentPage - 1.
	 */
	int currentPage = 1;
	HackyViewPager  pager = null;
	ImagePagerAdapter adapter = null;
	/**
	 * Raw "images" extra whose runtime type depends on displayMode: an Article for push and
	 * tubo-list modes, a list of ImageInfo for push-tuibo, of PhotoInfo2 for the album, of
	 * ContactResult for chat, and a Contact for head images.
	 */
	private Object data = null;
	/**
	 * 1-based pages already reported by reportImageView, so each page is reported at most once per
	 * activity.
	 */
	List<Integer> viewedPages =new ArrayList<Integer>();
	/**
	 * Only meaningful in tubo-list mode, where loadImageItems sets it from the article's isPraise
	 * and onClick toggles it.
	 */
	private boolean praised;
	private TextView praiseText;
	private boolean isHeadImage;
	
	/**
	 * Static so a caller can register before starting the activity; they stay set across instances
	 * until replaced, and only praiseListener has a clear method.
	 */
	private static ImageChangeListener changeListener =null;
	private static PraiseListener praiseListener;

	/**
	 * mode is 2 when a praise is added and 1 when it is withdrawn; the ids come from the shown
	 * Article's articleId and articleIdSrc.
	 */
	public interface PraiseListener{
		void onPraiseChanged(int mode,String articleId,String merchantId);
	}
	/**
	 * Receives the object createImageItem builds for a deleted page, which is null in modes that
	 * build nothing.
	 */
	public interface ImageChangeListener{

		void onItemChanged(Object imageModel);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so these run before
		// super.onCreate; the layout itself is set later in initData.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		context = this;
		// With no extras every default stays: VIEW_OTHER_IMAGE, no items and start page 1.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			displayMode = (PhotoLogic.ViewType)bundle.get("DisplayImageMode");
			data = bundle.get("images");
			// 1-based; for example "index" 3 opens the third image, and a missing key gives 1.
			startIndex = bundle.getInt("index",1);
			currentPage = startIndex;
			isEditMode = bundle.getBoolean("IsEditMode", false);
			// In head-image mode this is replaced by the Contact passed as "images" inside
			// loadImageItems.
			contactModel = (Contact)bundle.get("contactModel");
			
			if (displayMode == PhotoLogic.ViewType.VIEW_HEAD_IMAGE)
				isHeadImage = true;
			else
				isHeadImage = false;
				
			loadImageItems(data);
		}

		// Clamp, so an "index" of 0 still opens pager item 0.
		if (startIndex <= 0)
			startIndex = 1;
		
		currentPage = startIndex;
		// Reports the start page; this reads items at currentPage - 1, so in reported modes the
		// start index must not exceed the number of images.
		reportImageView();
	}

	@Override
	protected void initData()
	{
		// Uses displayMode, data, items and startIndex as prepared by initViews.
		setContentView(R.layout.view_image_layout);

		pageIndicator = (TextView)findViewById(R.id.tvPage);
		pageLayout = (LinearLayout)findViewById(R.id.llPage);
		praiseText = (TextView) findViewById(R.id.text_praise);
		pager = (HackyViewPager)findViewById(R.id.pager);
		
		initNavBar();
		
         // Tubo-list praise button: text is the praise character plus the count, the "p" icon when
         // not praised and the "h" icon when praised, drawn on the left; bounds are set because
         // setCompoundDrawables uses the drawable's own bounds.
         if (displayMode==ViewType.VIEW_TUBO_LIST) {
           praiseText.setOnClickListener(this);
           if(!praised){
 	          praised=false;
              praiseText.setText("顶"+((Article)data).praiseNum);
        	  Drawable top = getResources().getDrawable(R.drawable.icon_tuibopre_praise_p);
      		  top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
      		  praiseText.setCompoundDrawables(top, null, null, null);
           }else {
        	   praised=true;
               praiseText.setText("顶"+((Article)data).praiseNum);
         	   Drawable top = getResources().getDrawable(R.drawable.icon_tuibopre_praise_h);
       		   top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
       		   praiseText.setCompoundDrawables(top, null, null, null);
		   }
		   // Only level-3 articles show the button; reportImageView likewise skips tubo-list
		   // articles of any other level.
		   if (((Article)data).level==3)
			    praiseText.setVisibility(View.VISIBLE);
           else
        	   praiseText.setVisibility(View.GONE);
         }
		
		// The bar starts hidden, and onClick ignores its icons while it is GONE; push-tuibo INIT
		// makes it visible again.
		navBar.setVisibility(View.GONE);
		pageLayout.setVisibility(View.VISIBLE);
		
		adapter = new ImagePagerAdapter(context,items,pager,isHeadImage);
		adapter.setItemClickListener(adapterListener);
		pager.setAdapter(adapter);

		pageIndicator.setVisibility(View.VISIBLE);

		// INIT has to run after setAdapter because it sets the adapter's long-click listener, and
		// before updatePageIndicator because in push-tuibo mode it repoints pageIndicator at the
		// bar's title.
		applyStage(ViewStage.INIT);

		pager.addOnPageChangeListener(pageChangeListener);
		// Pager positions are 0-based, so start page 3 becomes item 2; updatePageIndicator sets
		// the same item again when there is more than one page.
		pager.setCurrentItem(startIndex-1);
		updatePageIndicator(startIndex);
		
        applyStage(ViewStage.SHOW_ANIMATION);
	}
	
	/**
	 * Back icon on the left; the right icon shows the clear image in edit mode and the more image
	 * otherwise, and both clicks go to onClick.
	 */
	private void initNavBar() {
		navBar = (NavigationBarLayout) this.findViewById(R.id.navBar);
		navBar.setLeftIconVisibility(View.VISIBLE);
		navBar.setTitleSize(0);
		navBar.setRightIconVisibility(View.VISIBLE);
		navBar.setTitle(1);
		navBar.setLeftIconResource(R.drawable.btn_back_selector);

		if (isEditMode)
			navBar.setRightIconResource(R.drawable.btn_clear_selector);
		else
			navBar.setRightIconResource(R.drawable.btn_more_selector);

		navBar.setLeftIconClickListener(this);
		navBar.setRightIconClickListener(this);
	}	
	

	static void setViewStage(ShowImageViewActivity activity, ViewStage onStage) {
		activity.applyStage(onStage);
	}

	/**
	 * Dispatches on mode, then stage. In push, head, album, chat and tubo-list modes a tap
	 * (ON_CLICK) closes the viewer, while in push-tuibo it toggles the bar. VIEW_OTHER_IMAGE does
	 * nothing at any stage, so it gets no long-click menu, and SHOW_ANIMATION does nothing in any
	 * mode.
	 */
	private void applyStage(ViewStage onStage) {
		
		int  textSize = 0;
		int bottomMargin = 0;
		FrameLayout.LayoutParams params = null;
		
		switch(displayMode){
		case VIEW_PUSH_IMAGE:
		case VIEW_HEAD_IMAGE:
		case VIEW_PHOTO_ALBUM:
		case VIEW_CHATING_IMAGE:
			switch(onStage) {
			case INIT:
					// 36 sp text and a 32 dp bottom margin, both converted to pixels; the size is
					// set with COMPLEX_UNIT_PX so the pixel value is not scaled a second time.
					textSize = DensityUtil.spToPx(context, 36.0F);
					bottomMargin = DensityUtil.dpToPx(context, 32.0F);
					params = (FrameLayout.LayoutParams)pageLayout.getLayoutParams();
					params.bottomMargin = bottomMargin;
					pageLayout.setLayoutParams(params);
					pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					adapter.setLongClickListener(longClickListener);
				break;
			case SHOW_ANIMATION:
                //do nothing
				break;
			case ON_CLICK:
				ViewManager.getInstance().finishActivity(this);
				// Called right after finishing, this replaces the exit transition: no enter
				// animation and zoom_exit for this screen.
				overridePendingTransition(0, R.anim.zoom_exit);
				break;
			}
			break;
		case VIEW_OTHER_IMAGE:
			
			break;
		case VIEW_PUSH_TUIBO_IMAGE:
			switch(onStage) {
			case INIT:
				// From here on updatePageIndicator writes "n/m" into the bar's title. Long-click
				// is switched off, so the menu opens only from the right icon.
				pageIndicator = navBar.getTitleView();
				adapter.setLongClickListener((OnLongClickListener)null);
				navBar.setVisibility(View.VISIBLE);
				break;
			case SHOW_ANIMATION:
                   //do nothing
				break;
			case ON_CLICK:
				toggleNavigationBar();
				break;
			}	
			break;
		case VIEW_TUBO_LIST:
			switch(onStage) {
			case INIT:
				adapter.setLongClickListener(longClickListener);
				break;
			case SHOW_ANIMATION:
			 //do nothing
				break;
			case ON_CLICK:
				ViewManager.getInstance().finishActivity(this);
				overridePendingTransition(0, R.anim.zoom_exit);
				break;
			}
			break;
			
		}
	
	}


	/**
	 * Appends one PhotoInfo per image in data according to displayMode; null data, or
	 * VIEW_OTHER_IMAGE, which has no case, leaves items empty. Page indexes come from list
	 * position + 1 for push and tubo-list, from each ImageInfo or PhotoInfo2 for push-tuibo and
	 * album, 1 for the head image, and none for chat.
	 */
	private void loadImageItems(Object data)
	{
		int size = 0;
		this.data = data;
		if (data != null)
		{
			switch(displayMode)
			{
				case VIEW_PUSH_IMAGE:
				{
					Article push = (Article)data;
					if (push != null)
					{
						List<ImageInfo> imageList = push.images;
						if (imageList != null)
						{
							size = imageList.size();

							for (int i = 0; i < size; i++)
							{
								PhotoInfo item = new PhotoInfo();

								item.setThumbnailUrl(imageList.get(i).originalUrl);
								item.setOriginalUrl(imageList.get(i).thumbnailUrl);
								item.setIndex(i + 1);
								ImageInfo imageInfo = imageList.get(i);
								// type and status are kept so a forward from this page can append
								// them to its detail string.
								item.type = imageInfo.mediaInfo.type;
								item.status = imageInfo.mediaInfo.status; 						
								items.add(item);
							}
						}
					}
				}
				break;
				case VIEW_PUSH_TUIBO_IMAGE:
				{
					ArrayList<ImageInfo> imageList = (ArrayList<ImageInfo>)data;
					if (imageList != null)
					{
						int imageIndex=0;
						size = imageList.size();
						for (int i = 0; i < size; i++)
						{
							ImageInfo imageModel = imageList.get(i);
							PhotoInfo item = new PhotoInfo();
							item.setThumbnailUrl(imageModel.thumbnailUrl);
							// Marked selected; reportImageView skips selected items.
							item.setSelected(true);
							item.setOriginalUrl(imageModel.thumbnailUrl);
							imageIndex = imageModel.index;
							item.setIndex(imageIndex);
							items.add(item);
						}
					}
				}
				break;
				case VIEW_PHOTO_ALBUM:
				{
					ArrayList<PhotoInfo2> imageList = (ArrayList<PhotoInfo2>)data;
					if (imageList != null)
					{
						size = imageList.size();
						for (int i = 0; i < size; i++)
						{
							PhotoInfo2 imageModel = imageList.get(i);
							// Album URLs are expanded against the ALI_IMG_URL base before display.
							String thumbUrl =  ServerUrlUtils.getFullUrl(UrlType.ALI_IMG_URL, imageModel.getThumbnailUrl());
							String originalUrl = ServerUrlUtils.getFullUrl(UrlType.ALI_IMG_URL, imageModel.getOriginalUrl());
							PhotoInfo item = new PhotoInfo();
							item.setThumbnailUrl(thumbUrl);
							item.setOriginalUrl(originalUrl);
							item.setIndex(imageModel.getIndex());
							items.add(item);
						}
					}
				}
				break;
				case VIEW_HEAD_IMAGE:
				{
					// Thumbnail from getLocation and original from getBio; the contact is set as
					// owner so createImageItem can hand it back.
					contactModel = (Contact)data;
					if (contactModel != null)
					{
						PhotoInfo item = new PhotoInfo();
						item.setThumbnailUrl(contactModel.getLocation());
						item.setOriginalUrl(contactModel.getBio());
						item.setIndex(1);
						item.setOwner(contactModel);
						items.add(item);
					}
				}
				break;
				case VIEW_CHATING_IMAGE:
				{
					// Any other type leaves chat mode with no pages.
					if (data instanceof ArrayList<?>) {
						ArrayList<ContactResult> resultModelList=(ArrayList<ContactResult>)data;
						for(int i=0;i<resultModelList.size();i++) {
						    PhotoInfo photoInfo= new PhotoInfo();
							String message=resultModelList.get(i).getDetail();
							Contact contactModel=resultModelList.get(i).getContact();
							String cursor = resultModelList.get(i).getCursor();
							String fullThumbnailPath,fullOriginalPath;
							// Cursor "1": both URLs come from ChatImageLogic.getImageUrl (false
							// for the thumbnail, true for the original) and the item is
							// unselected. Any other cursor uses the first path part of the message
							// for both and marks it selected; onOtherButtonClick later turns
							// unselected back into cursor "1".
							if (StringUtils.isNotBlank(cursor)&&cursor.compareTo("1")==0) {
						       fullThumbnailPath = ChatImageLogic.getImageUrl(message, false);
						       fullOriginalPath = ChatImageLogic.getImageUrl(message, true);
							   photoInfo.setSelected(false);
							}
							else {
							   String mpath = ChatImageLogic.getPathPart(0, true, message);
							   fullThumbnailPath =fullOriginalPath= mpath; 
							   photoInfo.setSelected(true);
							}
							// The raw message is kept so a forward resends it unchanged.
							photoInfo.description=message;
							photoInfo.setThumbnailUrl(fullThumbnailPath);
							photoInfo.setOriginalUrl(fullOriginalPath);
							photoInfo.setOwner(contactModel);
					        items.add(photoInfo);
						}
					}
				}
				break;
				case VIEW_TUBO_LIST:
				{
					Article push = (Article)data;
					// Seeds praised, which initData reads to pick the button's icon.
					if (push.isPraise==1)
					      praised=true;
					
					if (push != null)
					{
						List<ImageInfo> imageList = push.images;
						if (imageList != null)
						{
							size = imageList.size();

							for (int i = 0; i < size; i++)
							{
								PhotoInfo item = new PhotoInfo();

								item.setThumbnailUrl(imageList.get(i).originalUrl);
								item.setOriginalUrl(imageList.get(i).thumbnailUrl);
								item.setIndex(i + 1);
								ImageInfo imageInfo = imageList.get(i);
								item.type = imageInfo.mediaInfo.type;
								item.status = imageInfo.mediaInfo.status; 						
								items.add(item);
							}
						}
					}
				}
				break;
			}
		}
	}

	public static void setChangeListener(ImageChangeListener mChangeListener){
		changeListener = mChangeListener; 
	}
   
	/**
	 * Builds the object passed to ImageChangeListener for a removed page: ImageInfo for push
	 * modes, the owner Contact for head images, and PhotoInfo2 for the album (with the owner's uin
	 * when set). Other modes, including chat and tubo-list, return null.
	 */
	private Object createImageItem(PhotoInfo imageInfo)
	{
		Object item = null;
		
		switch(displayMode)
		{
			case VIEW_PUSH_IMAGE:
			{	
				item = new ImageInfo();
				((ImageInfo)item).thumbnailUrl = imageInfo.getOriginalUrl();
				((ImageInfo)item).originalUrl = imageInfo.getThumbnailUrl();
			}
			break;
			case VIEW_PUSH_TUIBO_IMAGE:
			{
				item = new ImageInfo();
				((ImageInfo)item).thumbnailUrl = imageInfo.getOriginalUrl();
				((ImageInfo)item).originalUrl = imageInfo.getThumbnailUrl();
				((ImageInfo)item).index = imageInfo.getIndex();
			} 
			break;
			case VIEW_HEAD_IMAGE:
			{
				item = imageInfo.getOwner();
			}
			break;
			case VIEW_PHOTO_ALBUM:
			{
				item = new PhotoInfo2();
				((PhotoInfo2)item).setThumbnailUrl(imageInfo.getThumbnailUrl());
				((PhotoInfo2)item).setOriginalUrl(imageInfo.getOriginalUrl());
				((PhotoInfo2)item).setIndex(imageInfo.getIndex());
				if (imageInfo.getOwner() != null)
					((PhotoInfo2)item).setUin(imageInfo.getOwner().getUin());	
			}
			break;
			case VIEW_OTHER_IMAGE:
				
				break;
		}
		
		return item;
	}

	
	/**
	 * The chosen array's order must match the which indexes tested in onOtherButtonClick.
	 * VIEW_OTHER_IMAGE leaves the titles null. The theme is set before the builder so the sheet
	 * takes the IOS7 style.
	 */
	final void showActionMenu() {
		String[] menuItems = null;
		
		if (displayMode == ViewType.VIEW_PUSH_TUIBO_IMAGE)
			menuItems = new String[]{"删除"};
		if (displayMode == ViewType.VIEW_HEAD_IMAGE)
			menuItems = new String[]{"保存到手机相册"};
		if (displayMode == ViewType.VIEW_PHOTO_ALBUM && isEditMode)
			menuItems = new String[]{"删除", "保存到手机相册"};
		if (displayMode == ViewType.VIEW_PHOTO_ALBUM && !isEditMode)
			menuItems = new String[]{"保存到手机相册"};
		if (ViewType.VIEW_CHATING_IMAGE.equals(displayMode))
			menuItems = new String[] { "转发", "保存到手机相册" };
		if (ViewType.VIEW_TUBO_LIST.equals(displayMode)||ViewType.VIEW_PUSH_IMAGE.equals(displayMode))
			menuItems = new String[] { "发送给好友", "保存到手机相册" };
				
		setTheme(R.style.ActionSheetStyleIOS7);

		ActionSheet.createBuilder(this,this.getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles(menuItems)
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isShowing) {
		
	}

	/**
	 * which is the 0-based position in the titles set by showActionMenu; each mode's block
	 * returns, so at most one action runs.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int which)
	{	
		
		if (displayMode == ViewType.VIEW_PUSH_TUIBO_IMAGE && which == 0)
		{
			// currentPage - 1 gives the 0-based item of the page on screen.
			removeCurrentItem(adapter.getItem(currentPage-1));
			return;
		}
		
		if (displayMode == ViewType.VIEW_HEAD_IMAGE &&  which == 0)
		{
			saveCurrentImage();
			return;
		}
		
		if( displayMode == ViewType.VIEW_PHOTO_ALBUM && this.isEditMode){
			if (which == 0) {
				removeCurrentItem(adapter.getItem(currentPage - 1));
			}
			if (which == 1) {
				saveCurrentImage();
			}
			return;
		}
		
		if( displayMode == ViewType.VIEW_PHOTO_ALBUM && !this.isEditMode){
			if (which == 0) {
				saveCurrentImage();
			}
			return;
		}
		
		if (ViewType.VIEW_TUBO_LIST.equals(displayMode) || ViewType.VIEW_PUSH_IMAGE.equals(displayMode)) {
			switch (which) {
			case 0:
				PhotoInfo model = null;
				model = adapter.getItem(currentPage - 1);
				String merchantUin = "";

				// Builds "name|format|type|status". A remote URL stripped to "abc/def.jpg@100w"
				// gives a = 7, b = 11, name "abc/def", format "jpg" and cursor "1". A local
				// "/p/img.jpg.tmp" keeps the whole path as the first field, with format taken
				// between the last two dots, "jpg", and cursor "0".
				String url = model.getOriginalUrl();
				String detail = url;
				int type = 0;
				if (url.startsWith("http")) {
					type = 1;
					String mimage = ServerUrlUtils.stripBaseUrl(UrlType.ALI_IMG_URL, url);
					int a = mimage.lastIndexOf('.');
					int b = mimage.lastIndexOf('@');
					String name = mimage.substring(0, a);
					String format = b != -1 ? mimage.substring(a + 1, b) : mimage.substring(a + 1, mimage.length());
					detail = name.concat("|").concat(format).concat("|").concat(String.valueOf(model.type)).concat("|")
							.concat(String.valueOf(model.status));
				} else {
					int a = url.lastIndexOf('.');
					String name = url.substring(0, a);
					int b = name.lastIndexOf('.');
					String format = name.substring(b + 1, name.length());
					detail = url.concat("|").concat(format).concat("|").concat(String.valueOf(model.type)).concat("|")
							.concat(String.valueOf(model.status));
				}
				ContactResult contactResult = new ContactResult();
				contactResult.setPage(2);
				contactResult.setDetail(detail);
				contactResult.setCursor(""+type);
				contactResult.setMessage(detail);
				contactResult.setSuccess(true);

				Intent intent = new Intent(ShowImageViewActivity.this, ContactActivity.class);
				intent.putExtra("open_type", 3);
				intent.putExtra("forward_model", contactResult);
				intent.putExtra("uin", merchantUin);
				// Request 165 is matched in onActivityResult, which acts only on result 163.
				ShowImageViewActivity.this.startActivityForResult(
						intent,
						165);
				overridePendingTransition(R.anim.popup_buttom_enter, R.anim.no_anim);

				break;
			case 1:
				saveCurrentImage();
				break;
			default:
				break;
			}
			return;
		}
		
		if (ViewType.VIEW_CHATING_IMAGE.equals(displayMode)){
			switch(which){
					case 0:
							PhotoInfo model=adapter.getItem(currentPage-1);
							String merchantUin = "";
							if(model.getOwner() == null){
								merchantUin = "";
							}else {
								merchantUin = model.getOwner().getUin();
							}
							String detail = model.description;
				            // favor is 1 for unselected, that is remote, chat images, mirroring
				            // cursor "1" in loadImageItems.
				            int favor=!model.isSelected()? 1:0;
							String cursor = ""+favor;
							ContactResult contactResult = new ContactResult();
							contactResult.setPage(2);
							contactResult.setDetail(detail);
							contactResult.setCursor(cursor);
							contactResult.setMessage(detail);
							contactResult.setSuccess(true);
							
							Intent intent = new Intent(ShowImageViewActivity.this, ContactActivity.class);
							// NO_HISTORY keeps the contact picker out of the back stack; the push
							// and tubo-list forward does not set it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.putExtra("open_type", 3);
							intent.putExtra("forward_model",contactResult);
						    intent.putExtra("uin", merchantUin);
							ShowImageViewActivity.this.startActivityForResult(
									intent,
									165);
							overridePendingTransition(R.anim.popup_buttom_enter, R.anim.no_anim);

						break;
					case 1:
						  saveCurrentImage();
						  break;
						  default :
					  break;
						 }
						return;
					}

		
	}

	/**
	 * Handles only request 165 with result 163 and extras present, handing the chosen contact and
	 * forwarded model to ChatLogic to show the send result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
    		Bundle bundle = data.getExtras();
    		
    		if(bundle != null){
    			if (165 == requestCode) {
    				if (resultCode == 163) {
    					Contact model = (Contact) bundle.get("model");
    					ContactResult contactResult = (ContactResult)bundle.get("forwardingModel");
    					ChatLogic.getInstance().showSendResult(context, model, contactResult);
    				}
    			}
    		}
    	}
	}

	/**
	 * The praise button toggles praised, changes the Article's praiseNum by one, redraws the label
	 * and icon, and notifies praiseListener. Any other click is treated as a navigation-bar icon.
	 */
	@Override
	public void onClick(View view)
	{
		     if (R.id.text_praise==view.getId()){
		     if (!praised) {
		    	 EventReporter.getInstance().reportTuiboSupport(context, "推播大图-顶");
                 praised = true;
                 ((Article)data).praiseNum++;
                 praiseText.setText("顶"+((Article)data).praiseNum);
                 Drawable top = getResources().getDrawable(R.drawable.icon_tuibopre_praise_h);
                 top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                 praiseText.setCompoundDrawables(top, null, null, null);
                 if (praiseListener!=null)
                      praiseListener.onPraiseChanged(2, ((Article)data).articleId,((Article)data).articleIdSrc);
		     } else {
		    	 EventReporter.getInstance().reportTuiboSupportCancel(context, "推播大图-取消顶");
                 praised = false;
                 ((Article)data).praiseNum--;
                 praiseText.setText("顶"+((Article)data).praiseNum);
              	 Drawable top = getResources().getDrawable(R.drawable.icon_tuibopre_praise_p);
          		 top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
          		 praiseText.setCompoundDrawables(top, null, null, null);
                 if (praiseListener!=null)
                      praiseListener.onPraiseChanged(1, ((Article)data).articleId,((Article)data).articleIdSrc);
		     }
		   
		     }else{
		      
		// Bar icons do nothing while the bar is hidden.
		if (navBar.getVisibility() ==  View.GONE)
			return;
		
		if (view.getId() == navBar.getLeftIconId())
		{
			ViewManager.getInstance().finishActivity(this);
		}else if (view.getId() == navBar.getRightIconId())
		{
			showActionMenu();
		}
	}
	}
	
	/**
	 * index is 1-based. With one page the indicator is hidden; otherwise, for example, index 2 of
	 * 5 shows "2/5" and moves the pager to item 1.
	 */
	final void updatePageIndicator(int index)
	{
		int pageSize = adapter.getCount();
		if (pageSize == 1){
			pageIndicator.setVisibility(View.GONE);
		}else{
			pageIndicator.setText(index + "/" + pageSize);
			if (pageSize > 1)
			    pager.setCurrentItem(index - 1);//切换对应图片
			
		}
	}
	
	/**
	 * Set by removeCurrentItem when the last remaining page is deleted; the viewer then closes.
	 */
	boolean reachedEnd = false;
	
	/**
	 * Both helpers receive this activity when its fields are initialised, so they exist before
	 * initData registers them.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ShowImagePageListener(this);

	private ImagePagerAdapter.ItemClickListener adapterListener = new ShowImageItemClickCallback(this);

	/**
	 * Deletes the pager's current page and picks the next 1-based page: on page 3 of 5, four
	 * remain and page 3 (the old page 4) is shown; on page 5 of 5 it moves to page 4; removing the
	 * only page finishes. The listener is told before the view updates.
	 */
	private void removeCurrentItem(PhotoInfo item)
	{	
		adapter.removeItem(pager.getCurrentItem());
		int pageSize = adapter.getCount();
		int pageIndex = -1;
		if (pageSize > (currentPage - 1))
		{
			reachedEnd = false;
			pageIndex = currentPage;
		}
		else if (pageSize <= 0)
		{
			reachedEnd = true;
		}
		else
		{
			reachedEnd = false;
			pageIndex = pageSize;
		}
		
		Object model = createImageItem(item);
	    if(changeListener!=null)
	    	changeListener.onItemChanged(model);
		
		if (!reachedEnd)
		{
			updatePageIndicator(pageIndex);
			currentPage = pageIndex;
			applyStage(ViewStage.SHOW_ANIMATION);
		}
		else
		{
			ViewManager.getInstance().finishActivity(this);
			overridePendingTransition(0, R.anim.zoom_exit);
		}

	}
	
	/**
	 * Shows the bar by making it visible and sliding it down from -height to 0, or hides it by
	 * sliding it up to -height, each over 200 ms; this method never sets it GONE itself, leaving
	 * that to the hide listener.
	 */
	private void toggleNavigationBar()
	{
		int height = navBar.getHeight();
		
		if (navBar.getVisibility() == View.GONE)
		{
			navBar.setVisibility(View.VISIBLE);
           TranslateAnimation animation = AnimationHelper.getInstance().createTranslateAnimation(0 ,0, -height, 0);
           animation.setDuration(200);
           animation.setAnimationListener( new ShowAnimationListener(this) );
           
            navBar.setAnimation(animation);
			navBar.startAnimation(animation);
		}else 
		{
           TranslateAnimation animation = AnimationHelper.getInstance().createTranslateAnimation(0,0, 0, -height);
           animation.setDuration(200);
           animation.setAnimationListener(new HideAnimationListener(this));

           navBar.setAnimation(animation);
			navBar.startAnimation(animation);
		}
		
	}
	
	/**
	 * Looks in the disk cache for the original URL first, then for the thumbnail. Head images are
	 * cached by ImageLoader, everything else by ImageLoader. Nothing is copied when neither is
	 * cached.
	 */
	private void saveCurrentImage()
	{
		// Both URLs are read from the page on screen before any lookup.
		String url = adapter.getItem(currentPage-1).getOriginalUrl();
		String thumbUrl = adapter.getItem(currentPage-1).getThumbnailUrl();
		
		try {
			File file = null;
			// 头像使用单独的图片加载器
			if(displayMode == PhotoLogic.ViewType.VIEW_HEAD_IMAGE){
				
		    	file = ImageLoader.getInstance().getDiskCache().get(url);
		    	if (file == null) {
		    		file = ImageLoader.getInstance().getDiskCache().get(thumbUrl);
				}
			}else{
				
		    	file = ImageLoader.getInstance().getDiskCache().get(url);
		    	if (file == null) {
		    		file = ImageLoader.getInstance().getDiskCache().get(thumbUrl);
				}
			} 
			
			if (file == null) {
				String msg = ResourcesUtil.getString2(this, R.string.photo_save_to_PhotoAlbum_fail);
			
				ToastUtils.showToast(context,msg);
			}else{
				
				String newFileName ;
				// The copy is named with the current time in milliseconds under DCIM/Camera, with
				// ".gif" when the original URL ends in "gif" and ".jpg" otherwise.
				if (url.endsWith("gif")) {
					newFileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".gif";
				}else {
				    newFileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
				}
	
				
				if (!TextUtils.isEmpty(newFileName))
				{
					FileUtils.copyFile(file.getAbsolutePath(),newFileName);

					// The media-scanner broadcast lets gallery apps list the new file.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(new File(newFileName)));
					context.sendBroadcast(intent);
					
					String msg = ResourcesUtil.getString2(this, R.string.photo_save_to_PhotoAlbum);
					
					ToastUtils.showToast(context,msg);
				}
			
	        }
		} catch (Exception e) {
			// Any failure while looking up or copying shows the same failure toast as a cache
			// miss.
			String msg = ResourcesUtil.getString2(this, R.string.photo_save_to_PhotoAlbum_fail);
			
			ToastUtils.showToast(context,msg);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Static like the listener it sets; clearPraiseListener drops the reference when the caller no
	 * longer wants updates.
	 */
	public static void setPraiseListener(PraiseListener praiseListener){
		ShowImageViewActivity.praiseListener=praiseListener;
	}

	public static void clearPraiseListener(){
		praiseListener=null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
			
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		
		super.onConfigurationChanged( config );
		// The adapter may not exist yet if the change arrives before initData; the page is
		// refreshed by its 0-based position.
		if (adapter != null){
		adapter.refreshItem(currentPage-1);
		}
	}

	@Override
	protected void onPauseBroadcast(Context c, Intent i) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(items != null){
			items.clear();
			items=null;
		}

	}
	
	/**
	 * Installed by INIT in every mode except push-tuibo and VIEW_OTHER_IMAGE; returning true
	 * consumes the long press.
	 */
	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			showActionMenu();
			return true;
		}
	};
	
	 /**
	  * Reports a view only in tubo-list (level 3 only), album, head and chat modes, only for
	  * unselected items, and only once per page. The start page counts as ONCLICK and any other
	  * page as IMAGEWATCHER.
	  */
	 final void reportImageView(){
		 
		 if(displayMode != ViewType.VIEW_TUBO_LIST&&displayMode != ViewType.VIEW_PHOTO_ALBUM && displayMode!=ViewType.VIEW_HEAD_IMAGE&&displayMode != ViewType.VIEW_CHATING_IMAGE )
			 return;
		 if (displayMode==ViewType.VIEW_TUBO_LIST&&(((Article)data).level!=3))
			 return;

		 boolean report=true;
	     // Integer and int are compared by value here because the Integer is unboxed.
	     for (int i=0;i<viewedPages.size();i++) {
	    	 if (viewedPages.get(i)==currentPage){
	    		  report=false;
	    		  break;
	    	 }
	     }
	     // Requires currentPage to be within items.
	     if (report&&!items.get(currentPage-1).isSelected()) {
	       viewedPages.add(currentPage);
	       ChatStat stat = new ChatStat();
	  		stat.clackTime = System.currentTimeMillis();
	  		stat.type = EventCategory.ACTION.getValue();
	  		stat.subType = MonitorType.IMAGE_CHECKER.getValue();//图片查看
	  		if (currentPage == startIndex) {
	    		  stat.setWatchType(WatchType.ONCLICK.getValue());
	    	}else{
	    		  stat.setWatchType(WatchType.IMAGEWATCHER.getValue());
	    	}
	
	  		stat.setUrl(buildImageUrl(items.get(currentPage-1).getOriginalUrl())).setExtension("");
	  		
	  		if (displayMode == ViewType.VIEW_TUBO_LIST) {
	  			stat.setSource(PictureSource.TUIBO.getValue());//图片来源
	  			
	  		}else if(displayMode == ViewType.VIEW_PHOTO_ALBUM){ //浏览相册图片
	  			    
	  			stat.setSource(PictureSource.ALBUM.getValue());//图片来源
	  		}else if(displayMode == ViewType.VIEW_HEAD_IMAGE){ //浏览用户头像
  			    
	  			stat.setSource(PictureSource.AVATAR.getValue());//图片来源
	  		}else if(displayMode == ViewType.VIEW_CHATING_IMAGE){ //浏览聊天图片
  			    
	  			stat.setSource(PictureSource.CHAT.getValue());//图片来源
	  		}
	
	  		
	  		// uin2 is only known for room and chat users; the stat's table takes no null.
	  		if (contactModel != null) {
	  			// uin is set only when a contact came from the extras or, in head mode, from data.
	  			stat.setUin(contactModel.getUin());
	  			if (contactModel.getUin2() != null)
	  				stat.setUin2(contactModel.getUin2());
	  		}
	  		stat.report();

	     }

	 }

	 /**
	  * For "a/b/name.jpg", start is 4 and end is 8, giving "name".
	  */
	 private String extractFileName(String uri) {
			int end = uri.indexOf(".");
			int start = uri.lastIndexOf("/") + 1;
			String fileName = uri.substring(start, end);
			return fileName;
		}

		private String buildImageUrl (String url) {
			// Expands the stored URL against the ALI_IMG_URL base before it is reported.
			String imageUrl = ServerUrlUtils.getFullUrl(UrlType.ALI_IMG_URL, url);
			return imageUrl;
		}
		@Override
		public String getPageName() {
			return TAG53;
		}
}
