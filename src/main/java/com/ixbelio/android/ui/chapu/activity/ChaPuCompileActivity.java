/*
 * Edits a chapu record received in the launching Intent and submits it to the server as a
 * temporary chapu. init reads the record and an index from the extras, initViews binds the
 * widgets, and initData copies the record into them and locks some of them depending on index.
 * Clicks change the shape, awake flag, amount and brew count, and a popup edits the temp and dura
 * values of one brew; all of this stays in fields and the shared parameter lists until the title
 * bar's right button saves. Saving first uploads a newly cropped image if there is one, then sends
 * a create or modify request whose response finishes the activity with result code 88 and the
 * chapu id.
 */
package com.ixbelio.android.ui.chapu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.RequestListener;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.business.EditPageBusiness;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.activity.ClipActivity;
import com.ixbelio.android.ui.chapu.adapter.ChaPuParameterAdapter;
import com.ixbelio.android.ui.chapu.adapter.ChaPuTeaTypeAdapter;
import com.ixbelio.android.ui.chapu.bean.ChaPuParameter;
import com.ixbelio.android.ui.chapu.bean.ChaPuType;
import com.ixbelio.android.ui.chapu.request.ChaPuRequest;
import com.ixbelio.android.ui.chapu.response.ChaPuCreateResponse;
import com.ixbelio.android.ui.chapu.response.ChaPuDetailsResponse;
import com.ixbelio.android.ui.chapu.response.ChaPuTypeResponse;
import com.ixbelio.android.ui.teaman.widget.ProgressView;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.ImagePathUtil;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.ScrollViewListView;
import com.ixbelio.teaman.R;
import com.framework.common.ChineseNumbers;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Serves as its own click listener, text watcher, request listener for SyncRequestManager and
 * upload callback for EditPageBusiness, so results of requests sent with this as listener come
 * back in handleRequestResponse, handleExceptionResponse or the upload callbacks below.
 */
public class ChaPuCompileActivity extends IxbelioBaseActivity implements
		TextWatcher, RequestListener, EditPageBusiness.OnUploadPicCallBack {
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to route
	 * gallery, camera and crop results.
	 */
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2; // 结果

	/**
	 * Read from the extras with default 0; a value above 0 marks one brew, by its 1-based number,
	 * whose row cannot be edited, and any value other than -1 makes initData disable most
	 * controls.
	 */
	private int index;
	/**
	 * The record being edited; its sortId, chapuId and isTemp decide what a save sends and whether
	 * it creates or modifies, and both the tea type popup and the create response write back into
	 * it.
	 */
	private ChaPuDetailsResponse.Message chaPuDetailsResponseMessage;
	private CircleImageView chapuImageView;
	private EditText chapuNameEdit, chapuBrandEdit, chapuDetailsEdit;
	private TextView chapuTeaTypeText, chapuStrictType, chapuLooseType,
			chapuTeaMeasureText, chapuWakeTeaYesType, chapuWakeTeaNoType,
			chapuTeaNumText;
	private ImageView chapuTeaMeasureSubstractImage, chapuTeaMeasureAddImage,
			chapuTeaNumSubstractImage, chapuTeaNumAddImage;
	private LinearLayout chapuShapeLayout, chapuWakeLayout;
	private ScrollViewListView chaPuMakeTeaListView;
	private ChaPuParameterAdapter chaPuParameterAdapter;
	private ChaPuTeaTypeAdapter chaPuTeaTypeAdapter;
	/**
	 * List the adapter displays; after every change it is cleared and refilled from
	 * chaPuParameterListTemp, so the adapter keeps the same list instance.
	 */
	private List<ChaPuParameter> chaPuParameterList = new ArrayList<ChaPuParameter>();
	/**
	 * Working list that edits are applied to; its size, not the brew count text, decides what the
	 * plus and minus buttons do.
	 */
	private List<ChaPuParameter> chaPuParameterListTemp = new ArrayList<ChaPuParameter>();
	private List<ChaPuType> chaPuTypeList;
	private PopupWindow chapuParameterPopupWindow;
	/**
	 * shape is 1 or 2 and awake is 1 or 0, set by the selector clicks or by initData and sent
	 * unchanged in the save request.
	 */
	private int shape = 1, awake = 1;

	/**
	 * Local path of the cropped image until saving, then replaced by the first path the upload
	 * returns; while null the request sends an empty chapuImg.
	 */
	private String new_avatar = null;

	/**
	 * onclickFlag blocks opening a second parameter popup while one is open; onclickFlag2 blocks a
	 * second save until a request or upload fails.
	 */
	private boolean onclickFlag = false, onclickFlag2 = false;
	private PopupWindow popupTeaTypeWindow;

	/***
	 * 显示调整某一泡参数的操作界面
	 */
	private void showChapuParameterPopupWindow(final int position,
			final ChaPuParameter chaPuParameter) {
		// Set before the popup is built so taps on other list rows are ignored until the dismiss
		// listener or closeChapuParameterPopupWindow clears it.
		onclickFlag = true;
		View popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_chapu_parameter_set, null);
		WindowManager.LayoutParams windowMana = getWindow().getAttributes();
		// The popup is 90% of the screen width, e.g. 1080 pixels gives 972; the last argument
		// makes it focusable.
		chapuParameterPopupWindow = new PopupWindow(popupWindowView,
				(int) (getWidth() * 0.9), LayoutParams.WRAP_CONTENT, true);
		// Dims the whole activity window while the popup shows; the dismiss listener puts alpha
		// back to 1.
		windowMana.alpha = 0.7f;
		getWindow().setAttributes(windowMana);
		chapuParameterPopupWindow.setTouchable(true);
		chapuParameterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onclickFlag = false;
				WindowManager.LayoutParams windowMana = getWindow()
						.getAttributes();
				windowMana.alpha = 1f;
				getWindow().setAttributes(windowMana);

			}
		});
		final ProgressView temperatureProgressView = (ProgressView) popupWindowView
				.findViewById(R.id.temperatureProgressView);
		final ProgressView timeProgressView = (ProgressView) popupWindowView
				.findViewById(R.id.timeProgressView);
		// Each ProgressView gets its suffix and set(...) configuration first, and only then this
		// brew's current value.
		temperatureProgressView.setExtText("°").set(100, 60).invalidate();
		temperatureProgressView.setProgress(chaPuParameter.getTemp());
		timeProgressView.setExtText("s").set(430, 0).invalidate();
		timeProgressView.setProgress(chaPuParameter.getDura());
		TextView chapuParameterSetFinish = (TextView) popupWindowView
				.findViewById(R.id.chapuParameterSetFinish);
		chapuParameterSetFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the finish button copies the progress values into the item; the close image
				// leaves the item as it was.
				chaPuParameter.setTemp(temperatureProgressView.getProgress());
				chaPuParameter.setDura(timeProgressView.getProgress());
				// Writes the item back at its position in the working list, then refills the
				// displayed list from it and redraws the rows.
				chaPuParameterListTemp.set(position, chaPuParameter);
				chaPuParameterList.clear();
				chaPuParameterList.addAll(chaPuParameterListTemp);
				chaPuParameterAdapter.notifyDataSetChanged();
				closeChapuParameterPopupWindow();
			}
		});
		ImageView addImageView = (ImageView) popupWindowView
				.findViewById(R.id.addImageView);
		addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plus and minus images step only the time view, by 1.0 per tap.
				timeProgressView.addProgress(1.0f);
			}
		});
		ImageView descImageView = (ImageView) popupWindowView
				.findViewById(R.id.descImageView);
		descImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeProgressView.descProgress(1.0f);
			}
		});
		ImageView chapuParameterCloseImage = (ImageView) popupWindowView
				.findViewById(R.id.chapuParameterCloseImage);
		chapuParameterCloseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeChapuParameterPopupWindow();
			}
		});
		TextView chapuParameterTitleText = (TextView) popupWindowView
				.findViewById(R.id.chapuParameterTitleText);
		// position indexes ChineseNumbers.NUMERALS directly to build the title, so the brew count
		// must stay within that array's length; the plus button caps it at 8.
		chapuParameterTitleText.setText("第"+ChineseNumbers.NUMERALS[position]+"泡");
		chapuParameterPopupWindow.showAtLocation(popupWindowView,
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Clears the flag even when nothing is showing; a showing popup is dismissed, its reference
	 * dropped so the next tap builds a new one, and the window alpha restored.
	 */
	private void closeChapuParameterPopupWindow() {
		onclickFlag = false;
		if (chapuParameterPopupWindow != null
				&& chapuParameterPopupWindow.isShowing()) {
			chapuParameterPopupWindow.dismiss();
			chapuParameterPopupWindow = null;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}

	/***
	 * 保存
	 */
	private void createTempChaPu() {
		// Marks a save in progress; handleExceptionResponse and onUploadPicFailed clear it, while
		// a successful response finishes the activity.
		onclickFlag2 = true;
		ChaPuRequest request = new ChaPuRequest();
		// The response class and tag set here come back on the BaseRes, and both response handlers
		// compare against this same tag string.
		request.setBaseRes(ChaPuCreateResponse.class);
		request.setReqtag("rest/chapu/create");

		List<SyncReqBean> reqBeans = new ArrayList<SyncReqBean>();
		SyncReqBean NoticrReqBean = new SyncReqBean();
		NoticrReqBean.setReqTag("rest/chapu/create");
		Hashtable<String, Object> contentReqParam = new Hashtable<String, Object>();
		// userId is sent only when a logged-in user with an id above 0 exists; otherwise the key
		// is left out.
		int userId = 0;
		if (UserCache.getInstance().getUserLoginInfo() != null) {
			userId = UserCache.getInstance().getUserLoginInfo().getUserId();
		}
		if (userId > 0) {
			contentReqParam.put("userId", userId);
		}
		contentReqParam.put("chapuName", chapuNameEdit.getText().toString());
		// Hashtable rejects null values, so a missing image goes out as an empty string, and the
		// optional brand and desc keys are added only when they hold non-blank text.
		if (new_avatar != null) {
			contentReqParam.put("chapuImg", new_avatar);
		} else {
			contentReqParam.put("chapuImg", "");
		}
		contentReqParam.put("sortId", chaPuDetailsResponseMessage.getSortId());
		contentReqParam.put("shape", shape);
		contentReqParam.put("isTemp", 1);
		if (chapuBrandEdit.getText().toString().trim().length() > 0) {
			contentReqParam.put("brand", chapuBrandEdit.getText().toString());
		}
		// Amount and brew count are parsed back from the displayed text, which initData and the
		// plus and minus buttons keep numeric; non-numeric text would throw NumberFormatException
		// here.
		contentReqParam.put("amount", Integer.parseInt(chapuTeaMeasureText
				.getText().toString()));
		contentReqParam.put("awake", awake);
		contentReqParam.put("makeTimes", Integer.parseInt(chapuTeaNumText
				.getText().toString()));
		if (chapuDetailsEdit.getText().toString().trim().length() > 0) {
			contentReqParam.put("desc", chapuDetailsEdit.getText().toString());
		}
		if (chaPuParameterList.size() > 0) {
			// The list is serialized with GsonParser and parsed by fastjson into a JSONArray, so
			// it sits in the map as an array rather than a string; an empty list leaves the key
			// out.
			JSONArray jsArray = JSON.parseArray(GsonParser.toJson(chaPuParameterList));
			contentReqParam.put("parameter", jsArray);
		}
		NoticrReqBean.setReqparm(contentReqParam);
		reqBeans.add(NoticrReqBean);

		request.setSyncParams(reqBeans);
		SyncRequestManager.getInstance().send(this, request);
	}

	/***
	 * 保存
	 */
	private void modifyTempChaPu() {
		// Builds the same map as createTempChaPu under the modify tag plus chapuId, so a new field
		// has to be added in both methods.
		onclickFlag2 = true;
		ChaPuRequest request = new ChaPuRequest();
		request.setBaseRes(ChaPuCreateResponse.class);
		request.setReqtag("rest/chapu/modi");

		List<SyncReqBean> reqBeans = new ArrayList<SyncReqBean>();
		SyncReqBean NoticrReqBean = new SyncReqBean();
		NoticrReqBean.setReqTag("rest/chapu/modi");
		Hashtable<String, Object> contentReqParam = new Hashtable<String, Object>();
		int userId = 0;
		if (UserCache.getInstance().getUserLoginInfo() != null) {
			userId = UserCache.getInstance().getUserLoginInfo().getUserId();
		}
		if (userId > 0) {
			contentReqParam.put("userId", userId);
		}
		contentReqParam.put("chapuName", chapuNameEdit.getText().toString());
		if (new_avatar != null) {
			contentReqParam.put("chapuImg", new_avatar);
		} else {
			contentReqParam.put("chapuImg", "");
		}
		contentReqParam.put("sortId", chaPuDetailsResponseMessage.getSortId());
		contentReqParam.put("shape", shape);
		contentReqParam.put("isTemp", 1);
		// chapuId names the existing record; it is the only key this request adds over the create
		// request.
		contentReqParam.put("chapuId",
				chaPuDetailsResponseMessage.getChapuId());
		if (chapuBrandEdit.getText().toString().trim().length() > 0) {
			contentReqParam.put("brand", chapuBrandEdit.getText().toString());
		}
		contentReqParam.put("amount", Integer.parseInt(chapuTeaMeasureText
				.getText().toString()));
		contentReqParam.put("awake", awake);
		contentReqParam.put("makeTimes", Integer.parseInt(chapuTeaNumText
				.getText().toString()));
		if (chapuDetailsEdit.getText().toString().trim().length() > 0) {
			contentReqParam.put("desc", chapuDetailsEdit.getText().toString());
		}
		if (chaPuParameterList.size() > 0) {
			JSONArray jsArray = JSON.parseArray(GsonParser.toJson(chaPuParameterList));
			contentReqParam.put("parameter", jsArray);
		}
		NoticrReqBean.setReqparm(contentReqParam);
		reqBeans.add(NoticrReqBean);

		request.setSyncParams(reqBeans);
		SyncRequestManager.getInstance().send(this, request);
	}

	/***
	 * 获得茶谱类型列表
	 */
	private void getChapuTypeList() {
		ChaPuRequest request = new ChaPuRequest();
		request.setBaseRes(ChaPuTypeResponse.class);
		request.setReqtag("rest/chapu/getsorts");

		List<SyncReqBean> reqBeans = new ArrayList<SyncReqBean>();
		SyncReqBean NoticrReqBean = new SyncReqBean();
		NoticrReqBean.setReqTag("rest/chapu/getsorts");
		// No parameters are sent; the response's rows become chaPuTypeList in
		// handleRequestResponse.
		NoticrReqBean.setReqparm(null);
		reqBeans.add(NoticrReqBean);

		request.setSyncParams(reqBeans);
		SyncRequestManager.getInstance().send(this, request);
	}

	@Override
	protected int getLayoutId() {
		return com.ixbelio.teaman.R.layout.activity_chapu_details_edit;
	}

	@Override
	protected void init() {
		// Expects the extras to be present and to carry the serialized record; index falls back to
		// 0 when absent.
		Bundle bundle = getIntent().getExtras();
		chaPuDetailsResponseMessage = (ChaPuDetailsResponse.Message) bundle
				.getSerializable("chaPuDetailsResponseMessage");
		index = bundle.getInt("index", 0);

	}

	@Override
	protected void initViews() {
		TextView title_back = (TextView) findViewById(R.id.title_back2);
		title_back.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv2);
		title_tv.setText("茶谱详情");

		TextView title_right = (TextView) findViewById(R.id.title_right2);
		title_right.setText("完成");
		title_right.setOnClickListener(this);

		chapuImageView = (CircleImageView) findViewById(R.id.chapuImageView);
		chapuImageView.setOnClickListener(this);
		chapuNameEdit = (EditText) findViewById(R.id.chapuNameEdit);
		// The TextWatcher callbacks of this class are empty, so these listeners change no state.
		chapuNameEdit.addTextChangedListener(this);
		chapuTeaTypeText = (TextView) findViewById(R.id.chapuTeaTypeText);
		chapuTeaTypeText.setOnClickListener(this);
		chapuStrictType = (TextView) findViewById(R.id.chapuStrictType);
		chapuStrictType.setOnClickListener(this);
		chapuLooseType = (TextView) findViewById(R.id.chapuLooseType);
		chapuLooseType.setOnClickListener(this);
		chapuShapeLayout = (LinearLayout) findViewById(R.id.chapuShapeLayout);
		chapuBrandEdit = (EditText) findViewById(R.id.chapuBrandEdit);
		chapuBrandEdit.addTextChangedListener(this);
		chapuTeaMeasureSubstractImage = (ImageView) findViewById(R.id.chapuTeaMeasureSubstractImage);
		chapuTeaMeasureSubstractImage.setOnClickListener(this);
		chapuTeaMeasureText = (TextView) findViewById(R.id.chapuTeaMeasureText);
		chapuTeaMeasureAddImage = (ImageView) findViewById(R.id.chapuTeaMeasureAddImage);
		chapuTeaMeasureAddImage.setOnClickListener(this);
		chapuWakeTeaYesType = (TextView) findViewById(R.id.chapuWakeTeaYesType);
		chapuWakeTeaYesType.setOnClickListener(this);
		chapuWakeLayout = (LinearLayout) findViewById(R.id.chapuWakeLayout);
		chapuWakeTeaNoType = (TextView) findViewById(R.id.chapuWakeTeaNoType);
		chapuWakeTeaNoType.setOnClickListener(this);
		chapuTeaNumSubstractImage = (ImageView) findViewById(R.id.chapuTeaNumSubstractImage);
		chapuTeaNumSubstractImage.setOnClickListener(this);
		chapuTeaNumText = (TextView) findViewById(R.id.chapuTeaNumText);
		chapuTeaNumAddImage = (ImageView) findViewById(R.id.chapuTeaNumAddImage);
		chapuTeaNumAddImage.setOnClickListener(this);
		chapuDetailsEdit = (EditText) findViewById(R.id.chapuDetailsEdit);
		chapuDetailsEdit.addTextChangedListener(this);
		chaPuMakeTeaListView = (ScrollViewListView) findViewById(R.id.chaPuMakeTeaListView);
		// Rows open the parameter popup unless one is already open; with index above 0 the row at
		// index - 1 is refused with a toast, e.g. index 3 blocks the third row (position 2) and
		// leaves every other row editable.
		chaPuMakeTeaListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (index > 0) {
							if (index == position + 1) {
								showToast(ChaPuCompileActivity.this, "当前所选泡数已经被执行");
							} else {
								if (!onclickFlag) {
									showChapuParameterPopupWindow(position,
											chaPuParameterList.get(position));
								}
							}
						} else {
							if (!onclickFlag) {
								showChapuParameterPopupWindow(position,
										chaPuParameterList.get(position));
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Apart from the tea type fetch, each case only updates a widget and its backing field or
		// list; nothing is saved until title_right2 is tapped.
		switch (v.getId()) {
		case R.id.title_back2:
			this.finish();
			break;
		case R.id.chapuImageView:
			// 上传图片
			showSelectorImageViewPopupWindow();
			break;
		case R.id.chapuTeaTypeText:
			// 茶叶类型
			if (chaPuTypeList != null) {
				showTeaTypePopupWindow();
			} else {
				getChapuTypeList();
			}
			break;
		case R.id.chapuStrictType:
			// 紧密
			chapuShapeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_text_left_background_select));
			// The background shows which half of the shape selector is chosen; shape is what the
			// save request reads.
			shape = 1;
			break;
		case R.id.chapuLooseType:
			// 舒松
			chapuShapeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_text_right_background_select));
			shape = 2;
			break;
		case R.id.chapuTeaMeasureSubstractImage: {
			// 茶叶计量-
			int count = Integer.parseInt(chapuTeaMeasureText.getText()
					.toString());
			// Amount stays between 1 and 30: minus at 1 and plus at 30 change nothing, e.g. 30
			// stays 30 on plus.
			if (count > 1) {
				chapuTeaMeasureText.setText("" + (count - 1));
			}
		}
			break;
		case R.id.chapuTeaMeasureAddImage: {
			// 茶叶计量+
			int count = Integer.parseInt(chapuTeaMeasureText.getText()
					.toString());
			if (count < 30) {
				chapuTeaMeasureText.setText("" + (count + 1));
			}
		}
			break;
		case R.id.chapuWakeTeaYesType:
			// 是唤醒是否
			chapuWakeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_yes_select_background));
			awake = 1;
			break;
		case R.id.chapuWakeTeaNoType:
			// 是唤醒否
			chapuWakeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_no_select_background));
			awake = 0;
			break;
		case R.id.chapuTeaNumSubstractImage: {
			// 茶叶泡数-
			int count = chaPuParameterListTemp.size();
			if (count > 1) {
				chapuTeaNumText.setText("" + (count - 1));
				chaPuParameterList.clear();
				chaPuParameterListTemp.remove(count - 1);
				chaPuParameterList.addAll(chaPuParameterListTemp);
				chaPuParameterAdapter.notifyDataSetChanged();
			}
		}
			break;
		case R.id.chapuTeaNumAddImage: {
			// 茶叶泡数+
			int count = chaPuParameterListTemp.size();
			// At most 8 brews; each new one is ChaPuParameter(90, 300) appended at the end, e.g.
			// with 8 entries the tap is ignored.
			if (count < 8) {
				chapuTeaNumText.setText("" + (count + 1));
				chaPuParameterListTemp.add(new ChaPuParameter(90, 300));
				chaPuParameterList.clear();
				chaPuParameterList.addAll(chaPuParameterListTemp);
				chaPuParameterAdapter.notifyDataSetChanged();
			}
		}
			break;
		case R.id.title_right2:
			// Ignored while a save or upload runs, and a blank name only shows a toast. Without a
			// new image the record is saved at once, by create when isTemp is 0 and by modify
			// otherwise; with one, the upload runs first and onUploadPicSucceed makes the same
			// choice.
			if (!onclickFlag2) {
				if (chapuNameEdit.getText().toString().trim().length() != 0) {
					if (new_avatar == null) {
						if (chaPuDetailsResponseMessage.getIsTemp() == 0) {
							createTempChaPu();
						} else {
							modifyTempChaPu();
						}
					} else {
						onclickFlag2 = true;
						List<String> files = new ArrayList<String>();
						files.clear();
						files.add(new_avatar);
						EditPageBusiness.getInstance().uploadPic(
								ChaPuCompileActivity.this, files);
					}
				} else {
					showToast(this, "请填写茶谱名！");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// The current image is loaded through the application's Volley service with
		// R.drawable.chapu_default passed as the default image.
		MyApplication
				.getInstance()
				.getVolleyService()
				.loadImage(chaPuDetailsResponseMessage.getChapuImg(),
						chapuImageView, R.drawable.chapu_default);
		chapuNameEdit.setText(chaPuDetailsResponseMessage.getChapuName());
		chapuTeaTypeText.setText(chaPuDetailsResponseMessage.getSortName());
		// shape 1 selects the left background and any other value the right; awake below uses 1
		// for yes and anything else for no.
		shape = chaPuDetailsResponseMessage.getShape();
		if (shape == 1) {
			chapuShapeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_text_left_background_select));
		} else {
			chapuShapeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_text_right_background_select));
		}
		chapuBrandEdit.setText(chaPuDetailsResponseMessage.getBrand());

		chapuTeaMeasureText
				.setText("" + chaPuDetailsResponseMessage.getAmount());

		awake = chaPuDetailsResponseMessage.getAwake();
		if (awake == 1) {
			chapuWakeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_yes_select_background));
		} else {
			chapuWakeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chapu_no_select_background));
		}
		chapuTeaNumText.setText(""
				+ chaPuDetailsResponseMessage.getMakeTimes());

		if (chaPuDetailsResponseMessage.getDesc() != null
				&& chaPuDetailsResponseMessage.getDesc().trim().length() > 0) {
			chapuDetailsEdit.setText(chaPuDetailsResponseMessage.getDesc());
		}
		// The working list takes the record's parameters, and the displayed list receives the same
		// entries through addAll as a separate list, which later changes refill.
		chaPuParameterListTemp = chaPuDetailsResponseMessage.getParameter();
		chaPuParameterList.addAll(chaPuParameterListTemp);
		chaPuParameterAdapter = new ChaPuParameterAdapter(this,
				chaPuParameterList);
		chaPuMakeTeaListView.setAdapter(chaPuParameterAdapter);
		chaPuTeaTypeAdapter = new ChaPuTeaTypeAdapter(this, chaPuTypeList);

		// EditPageBusiness is reached through getInstance, so registering here routes its upload
		// results to this activity.
		EditPageBusiness.getInstance().setOnUploadPicCallBack(this);

		// Any index other than -1 also disables the measure, awake and brew count controls; with
		// -1 only name, type, image and shape are locked. The brand and details edits and the list
		// rows are not disabled here.
		if (index != -1) {
			chapuNameEdit.setEnabled(false);
			chapuTeaTypeText.setEnabled(false);
			chapuImageView.setEnabled(false);
			chapuStrictType.setEnabled(false);
			chapuLooseType.setEnabled(false);
			chapuTeaMeasureSubstractImage.setEnabled(false);
			chapuTeaMeasureAddImage.setEnabled(false);
			chapuWakeTeaYesType.setEnabled(false);
			chapuWakeTeaNoType.setEnabled(false);
			chapuTeaNumSubstractImage.setEnabled(false);
			chapuTeaNumAddImage.setEnabled(false);
		} else {
			chapuNameEdit.setEnabled(false);
			chapuTeaTypeText.setEnabled(false);
			chapuImageView.setEnabled(false);
			chapuStrictType.setEnabled(false);
			chapuLooseType.setEnabled(false);
		}
	}

	@Override
	public void handleExceptionResponse(BaseRes response, String exception) {
		// The tag picks the message, and any other tag is treated as the type-list query; clearing
		// onclickFlag2 lets the user save again.
		if (response.getReqtag().equals("rest/chapu/create")) {
			showToast(this, "临时茶谱创建失败，请重试！");
		} else if (response.getReqtag().equals("rest/chapu/modi")) {
			showToast(this, "修改茶谱创建失败，请重试！");
		} else {
			showToast(this, "查询茶谱类型列表失败，请重试！");
		}
		onclickFlag2 = false;
	}

	@Override
	public void handleRequestResponse(BaseRes data) {
		// On create the new id from the server is stored in the record and returned; on modify the
		// id already held is returned. Both set result code 88 and finish, and any other tag
		// carries the type-list rows.
		if (data.getReqtag().equals("rest/chapu/create")) {
			int tempChapuId = ((ChaPuCreateResponse) data).getMsg()
					.getChapuId();
			chaPuDetailsResponseMessage.setChapuId(tempChapuId);
			showToast(this, "临时茶谱创建成功！");
			Intent intent = new Intent();
			intent.putExtra("tempChapuId", chaPuDetailsResponseMessage
					.getChapuId());
			setResult(88, intent);
			finish();
		} else if (data.getReqtag().equals("rest/chapu/modi")) {
			showToast(this, "修改茶谱成功！");
			Intent intent = new Intent();
			intent.putExtra("tempChapuId", chaPuDetailsResponseMessage
					.getChapuId());
			setResult(88, intent);
			finish();
		} else {
			chaPuTypeList = ((ChaPuTypeResponse) data).getMsg().getRows();
		}
	}

	@Override
	protected void setListener() {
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
	protected void onDestroy() {
		// Undoes the addTeaActivity registration made in onCreate.
		MyApplication.getInstance().removeTeaActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(android.os.Bundle arg0) {
		super.onCreate(arg0);
		MyApplication.getInstance().addTeaActivity(this);
	};

	/***
	 * 显示选择图片的操作界面
	 */
	private void showSelectorImageViewPopupWindow() {
		// Either item starts an activity for result; the chosen image then passes through
		// onActivityResult and ClipActivity.
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getResources().getString(R.string.photo),
						ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								getImageFromCamera();
							}
						})
				.addSheetItem(getResources().getString(R.string.gallrey),
						ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								getImageFromGallrey();
							}
						}).show();
	}

	public void getImageFromGallrey() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTOZOOM);
	}

	public void getImageFromCamera() {
		// No output URI is given, so the camera app returns its result inside the Intent, handled
		// under PHOTOTAKE.
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		startActivityForResult(getImageByCamera, PHOTOTAKE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; for other codes, and when a gallery or camera result carries
		// no data, super is not called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM:
				// The picked URI is resolved to a file path and handed to ClipActivity, whose
				// result arrives as IMAGE_COMPLETE.
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					String fileName = ImagePathUtil.getImageAbsolutePath(this,
							originalUri);
					Intent intent = new Intent(this, ClipActivity.class);
					intent.putExtra("path", fileName);
					startActivityForResult(intent, IMAGE_COMPLETE);
					break;
				}
				return;
			case PHOTOTAKE:
				if (data == null)
					return;
				Uri uri = data.getData();
				Bundle extras = data.getExtras();
				String fileName = ImagePathUtil.getImageAbsolutePath(this, uri);
				// With no URI, the Bitmap in the "data" extra is saved as a JPEG in the cache dir,
				// named from EncryptUtils.getCurrentDate(), and that path goes to ClipActivity;
				// with no extras either, a toast shows and the path resolved from the null URI is
				// passed on.
				if (uri == null) {
					if (extras != null) {
						Bitmap stamp = (Bitmap) extras.get("data");
						fileName = getCacheDir().getPath() + File.separator
								+ EncryptUtils.getCurrentDate() + ".jpg";
						savepic(stamp, fileName);
					} else {
						Toast.makeText(getApplicationContext(), "err****",
								Toast.LENGTH_LONG).show();
					}
				}
				Intent intentTake = new Intent(this, ClipActivity.class);
				intentTake.putExtra("path", fileName);
				startActivityForResult(intentTake, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				// The cropped path is only displayed here; the upload happens later, when the user
				// saves.
				new_avatar = data.getStringExtra("path");
				Bitmap bitmap = getLoacalBitmap(new_avatar);
				chapuImageView.setImageBitmap(bitmap);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Decodes the file at the given path; returns null when the file is missing, and BitmapFactory
	 * also returns null when the data cannot be decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100, replacing any existing file; failures are only
	 * printed.
	 */
	public void savepic(Bitmap mBitmap, String strFileName) {
		try {
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(strFileName, false));
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same dimming and 90% width as the parameter popup, and dismiss restores alpha to 1.
	 */
	private void showTeaTypePopupWindow() {
		View popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_tea_type, null);
		WindowManager.LayoutParams windowMana = getWindow().getAttributes();
		popupTeaTypeWindow = new PopupWindow(popupWindowView,
				(int) (getWidth() * 0.9), LayoutParams.WRAP_CONTENT, true);
		windowMana.alpha = 0.7f;
		getWindow().setAttributes(windowMana);
		popupTeaTypeWindow.setTouchable(true);
		popupTeaTypeWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams windowMana = getWindow()
								.getAttributes();
						windowMana.alpha = 1f;
						getWindow().setAttributes(windowMana);
					}
				});

		GridView teaTypeGridView = (GridView) popupWindowView
				.findViewById(R.id.teaTypeGridView);
		teaTypeGridView.setAdapter(chaPuTeaTypeAdapter);
		teaTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a type updates the label and the record's sortId, which both save
				// requests send.
				closePopupTeaTypeWindow();
				ChaPuType chaPuType = chaPuTypeList.get(position);
				chapuTeaTypeText.setText(chaPuType.getName());
				chaPuDetailsResponseMessage.setSortId(chaPuType.getSortId());
			}
		});
		ImageView closeTeaTypeImage = (ImageView) popupWindowView
				.findViewById(R.id.closeTeaTypeImage);
		closeTeaTypeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupTeaTypeWindow();
			}
		});
		popupTeaTypeWindow
				.showAtLocation(popupWindowView, Gravity.CENTER, 0, 0);
	}

	/***
	 * 关闭窗口
	 */
	private void closePopupTeaTypeWindow() {
		// Dismisses only a showing popup and drops the reference so the next open builds a fresh
		// one.
		if (popupTeaTypeWindow != null && popupTeaTypeWindow.isShowing()) {
			popupTeaTypeWindow.dismiss();
			popupTeaTypeWindow = null;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}

	/***
	 * 获得当前设备的屏幕宽度
	 */
	private float getWidth() {
		// Fills the resources' DisplayMetrics from the default display and returns its width in
		// pixels, e.g. 1080.0f on a screen 1080 pixels wide.
		DisplayMetrics metric = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 * Shows the text as a long toast.
	 */
	protected void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onUploadPicFailed(String tag, String errCode) {
		// The error code is appended to the message, and clearing onclickFlag2 allows another
		// save.
		showToast(ChaPuCompileActivity.this, "图片上传失败，请重试！" + errCode);
		onclickFlag2 = false;
	}

	@Override
	public void onUploadPicSucceed(String tag, List<String> filePathList) {
		// Only the first returned path is used; it replaces the local path so the request carries
		// the path the upload returned.
		new_avatar = filePathList.get(0);
		if (chaPuDetailsResponseMessage.getIsTemp() == 0) {
			createTempChaPu();
		} else {
			modifyTempChaPu();
		}
	}

	@Override
	public void setTitleBarStyle(String title) {
	}
}
