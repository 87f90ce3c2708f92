/*
 * Lets the user edit one set of tags in one of two modes, chosen by the launching Intent's action.
 * The two "update...tags" actions edit expertise tags (tag type 1), and the "aubscibe" action
 * edits subscribed topics (tag type 2). initWidget sets the labels and posts CUSTOMS_REQUEST_WHAT,
 * which loads the user's own tags and a suggested list; fullData then binds them to two
 * CustomListViews. Taps on suggestions, search results or the add button send add requests, and
 * taps on own tags send delete requests. Each network callback only stores data and posts to
 * mHandler, which moves tags between the adapters on the main thread; backData saves or broadcasts
 * the outcome on exit.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.DragAdapter;
import com.zenmetro.doctor.c1x.adapter.OtherAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.AddAubscibeTagRequest;
import com.zenmetro.doctor.c1x.procotol.GetCustomsRequest;
import com.zenmetro.doctor.c1x.procotol.SearchAubscibeTagRequest;
import com.zenmetro.doctor.c1x.procotol.response.AddAubscibeTagResponse;
import com.zenmetro.doctor.c1x.procotol.response.GetCustomsResponse;
import com.zenmetro.doctor.c1x.procotol.response.SearchAubscibeTagResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.ListViewUitl;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签编辑
 */
public class AubscibeTagActivity extends BaseActivity {
	
	public static String TAG = "AubscibeTagActivity";
	/** 获取医律个性标签和医律和推荐个性标签 **/
	private static final int CUSTOMS_REQUEST_WHAT = 1;
	/** 适配数据 **/
	private static final int SET_DATA_TO_LIST_WHAT = 2;
	/** 添加标签  **/
	private static final int ADD_TAG_SUEESE_WHAT = 3;
	/** 删除标签 **/
	private static final int DEL_TAG_SUEESE_WHAT = 4;
	/** 添加自定义标签 */
	private static final int ADD_CUSTON_ADEPT_SUEESE_WHAT = 5;

	private Button back, addButton, cancleButton;
	private LinearLayout ll_aubscibe;
	private EditText searchEditText;
	private LinearLayout add_or_cancle_layout, search_translucence_view;
	private FrameLayout search_translucence_Layout;
	private TextView my_category_text, more_category_text;
	
	/**
	 * userGridView shows the user's own tags, otherGridView the suggested ones, and clv_doc_tags
	 * is only shown or hidden by mode.
	 */
	private CustomListView userGridView, otherGridView, clv_doc_tags;//频道管理GridView;
	private List<AdeptTag> userChannelList;     //用户频道列表;
	/**
	 * fullData and the first-add branch of the handler make docAdeptAdapter the same object as
	 * userAdapter, so limit checks through either see the same list.
	 */
	private DragAdapter userAdapter, docAdeptAdapter;   //频道用户栏目的Adapter
	private OtherAdapter otherAdapter, searchAdapter;		//频道其他栏目的Adapter
	private List<AdeptTag> otherChannelList;   //其它频道列表;
	/**
	 * After a successful load this is the same list object as userChannelList; it is only tested
	 * for null before the expertise limit check.
	 */
	private List<AdeptTag> docAdeptList;
	
	private CustomListView search_listview;
											

	/**
	 * Set and cleared only by the move animation listener; while true, taps on either tag grid are
	 * ignored.
	 */
	private boolean isMove = false;	 			    //列表移动标记，防止快速点击造成的错乱
	private ImageView deleteImageView, addImageView;
	/**
	 * Read once in initWidget; every mode branch in the class compares it against the three action
	 * strings. The comparisons put the constant first, so a null action matches nothing.
	 */
	private String action;
	/**
	 * Set after any successful add or delete; backData broadcasts a refresh in subscribe mode only
	 * when it is set, and refreshShareList clears it.
	 */
	private boolean isAddOrDel = false;
	
	/**
	 * Holds the current search results; searchTag replaces the list object, and the search adapter
	 * and click listener both index into it.
	 */
	private List<AdeptTag> adeptTags = new ArrayList<AdeptTag>();
	

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_aubscibe_tag_layout);
	}

	@Override
	public void initWidget() {
		// With any other action, no labels are changed, and the load message matches neither
		// branch, so no data is fetched.
		action = getIntent().getAction();
		back = (Button) findViewById(R.id.base_adept_activity_title_back);
		//我要订阅
		ll_aubscibe = (LinearLayout) findViewById(R.id.ll_aubscibe);
		searchEditText = (EditText) findViewById(R.id.base_adept_title_search_edittext);
		add_or_cancle_layout = (LinearLayout) findViewById(R.id.base_adept_title_add_or_cancle_layout);
		search_translucence_Layout = (FrameLayout) findViewById(R.id.search_translucence_layout);
		my_category_text = (TextView) findViewById(R.id.my_category_text);
		more_category_text = (TextView) findViewById(R.id.more_category_text);
		
		addButton = (Button) findViewById(R.id.base_adept_title_add_button);
		cancleButton = (Button) findViewById(R.id.base_adept_title_cancle_button);
		
		clv_doc_tags = (CustomListView) findViewById(R.id.clv_doc_tags);
		userGridView = (CustomListView) findViewById(R.id.activity_aubscibe_tag_userGridView);
		otherGridView = (CustomListView) findViewById(R.id.activity_aubscibe_tag_otherGridView);
		//状态为更新医律个性标签
		if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action) || "com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
			ll_aubscibe.setVisibility(View.VISIBLE);
			clv_doc_tags.setVisibility(View.VISIBLE);
			searchEditText.setHint("你擅长的病症");
			my_category_text.setText("请输入1-4项擅长");
			more_category_text.setText("你可能擅长的病症");
		} else if ("com.zenmetro.doctor.c1x.aubscibe".equals(action)){ //订阅
			ll_aubscibe.setVisibility(View.VISIBLE);
			clv_doc_tags.setVisibility(View.GONE);
			searchEditText.setHint(R.string.adept_search_hint_text);
			my_category_text.setText("请选择1-8个你喜欢的话题");
			more_category_text.setText("热门话题");
		}
		
		back.setOnClickListener(this);
		addButton.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		
		searchEditText.setOnClickListener(this);
		// Every change that leaves the box non-empty posts message 6, so one search request goes
		// out per keystroke. Clearing the box sends none.
		searchEditText.addTextChangedListener(tbxSearch_TextChanged);
		// 获取去数据
		mHandler.sendEmptyMessage(CUSTOMS_REQUEST_WHAT);
	}
	
	
	private TextWatcher tbxSearch_TextChanged = new TextWatcher() {

		private boolean isnull = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Also fires for setText calls, but the setText("") calls in the handler and the
			// cancel button leave the box empty, so they start no search.
			if (!TextUtils.isEmpty(s)) {
				mHandler.sendEmptyMessage(6);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					isnull = true;
				}
			} else {
				if (isnull) {
					isnull = false;
				}
			}
		}
	};

	/**
	 * Created on the main thread as an activity field, so all view updates from the network
	 * callbacks run here. Codes: 1 load tags, 2 bind lists, 3 add succeeded, 4 delete succeeded, 6
	 * run a search, 7 show results, 8 no results, 9 dismiss progress and toast msg.obj.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CUSTOMS_REQUEST_WHAT:
				// Expertise modes request type 1 and subscribe mode requests type 2. When the user
				// is not logged in, nothing is requested and no progress dialog appears.
				if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action) || "com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
					if (isLogin()) {
						customProgressDialog.show();
						getCustoms(getUserToken(), 1);
					}
				} else if ("com.zenmetro.doctor.c1x.aubscibe".equals(action)){
					if (isLogin()) {
						customProgressDialog.show();
						getCustoms(getUserToken(), 2);
					}
				}
				break;
			case SET_DATA_TO_LIST_WHAT:
				customProgressDialog.dismiss();
				fullData();
				break;	
			case ADD_TAG_SUEESE_WHAT:
				isAddOrDel = true;
				customProgressDialog.dismiss();
				searchEditText.setText("");
				// arg1 is the tag type that addAdept parsed from its type string; for example, "2"
				// gives the topic hint and "1" the expertise hint.
				if (msg.arg1 == 2 || msg.arg1 == 3 || msg.arg1 == 4) {
					searchEditText.setHint("请选择1-8个你喜欢的话题");
				} else if (msg.arg1 == 1) {
					searchEditText.setHint("填写擅长病症领域");
				}
				// addAdept puts the tapped tag here when there is one, and otherwise the tag the
				// server returned, carrying the typed name.
				AdeptTag adeptTag = (AdeptTag) msg.getData().getSerializable("adepttag");
				if (adeptTag != null) {
					// The tag is appended to the own list and removed from the suggestions, so it
					// is not offered twice.
					if (userAdapter != null && userChannelList != null) {
						userAdapter.addItem(adeptTag);
						userAdapter.setVisible(true);
						//将其他栏目与搜索出来的记录比较，有的就删除掉
						if (otherAdapter != null) {
							otherAdapter.setRemoveTag(adeptTag);
							otherAdapter.removeTag();
						}
						// setViewHight is rerun before notifying, because the number of items
						// changed.
						ListViewUitl.setViewHight(userGridView, userAdapter);
						userAdapter.notifyDataSetChanged();
					} else {
						// First own tag with no loaded list: a list and adapter are built around
						// it, and setItemListener is rerun so the grid gets click handlers for the
						// new adapter.
						userChannelList = new ArrayList<AdeptTag>();
						userChannelList.add(adeptTag);
						userAdapter = new DragAdapter(AubscibeTagActivity.this, userChannelList, action);
						docAdeptAdapter = userAdapter;
						userGridView.setAdapter(userAdapter);
						userAdapter.setVisible(true);
						if (otherAdapter != null) {
							otherAdapter.setRemoveTag(adeptTag);
							otherAdapter.removeTag();
						}
						ListViewUitl.setViewHight(userGridView, userAdapter);
						userAdapter.notifyDataSetChanged();
						setItemListener();
					}
					// After a successful add, the keyboard is hidden and the search overlay
					// closed.
					hintSoft(AubscibeTagActivity.this, searchEditText);
					romoveTranslucenceView();
				}
				break;
			case DEL_TAG_SUEESE_WHAT:
				isAddOrDel = true;
				customProgressDialog.dismiss();
				// A deleted tag goes back into the suggestions. If no suggestion adapter was built
				// at load time, one is created here and the listeners are reinstalled.
				AdeptTag at = (AdeptTag) msg.getData().getSerializable("adepttag");
				if (at != null) {
					if (otherAdapter == null) {
						otherAdapter = new OtherAdapter(AubscibeTagActivity.this, otherChannelList);
						otherGridView.setDividerHeight(10);
						otherGridView.setDividerWidth(10);
						otherGridView.setAdapter(otherAdapter);
						ListViewUitl.setViewHight(otherGridView, otherAdapter);
						setItemListener();
					}
					otherAdapter.addItem(at);
					otherAdapter.setVisible(true);
					ListViewUitl.setViewHight(otherGridView, otherAdapter);
					// userAdapter is non-null here, because deletes start only from userGridView
					// taps, and that listener is installed only when userAdapter exists.
					userAdapter.setRemoveTag(at);
					userAdapter.removeTag();
				}
				break;
			// The query is read from the box when the message is handled, not captured at the
			// keystroke, so queued messages search the latest text.
			case 6:
				if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action) || "com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
					searchTag(getUserToken(), searchEditText.getText().toString(), 1);
				} else if("com.zenmetro.doctor.c1x.aubscibe".equals(action)) {
					searchTag(getUserToken(), searchEditText.getText().toString(), 2);
				}
				break;
			case 7:
				ShowSexangleListView();
				break;
			// The search adapter is pointed at the new empty result list, so old results disappear
			// before the toast.
			case 8:
				if (searchAdapter != null) {
					searchAdapter.setListDate(adeptTags);
					searchAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext, "没有搜索结果", Toast.LENGTH_SHORT).show();
				break;
			// msg.obj is either the server's result message or the fixed fallback text. dismiss
			// runs even when no dialog was shown, as after a failed search.
			case 9:
				customProgressDialog.dismiss();
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called after each adapter is created or replaced. It installs listeners only for the
	 * adapters that exist at that moment, so each creation path must call it again.
	 */
	private void setItemListener() {
		if (userAdapter != null) {
			// Returns false, so long presses are not consumed and have no effect here.
			userGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					return false;
				}
			});
			
			userGridView.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, final int position,
						long arg3) {
					// Skips taps during a move animation and rapid repeat taps, so one tag is not
					// sent twice.
					if (isMove || RuntimeUtil.isFastDoubleClick()) {
						return;
					}
					final AdeptTag adeptTag = userChannelList.get(position);
					// Tags whose adeptType is "0" cannot be removed by tapping.
					if ("0".equals(adeptTag.getAdeptType())) {
						return;
					}
					// A bitmap snapshot of the tapped cell; getView always returns a new
					// ImageView.
					deleteImageView = getView(view);
					if(deleteImageView != null){
						TextView view2 = (TextView)view.findViewById(R.id.tag_text_item);
						Handler handler = new Handler();
						// The delete is posted with a 5 ms delay. Any exception thrown while
						// starting it is caught and ignored, so the dialog may stay open in that
						// case.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								try {
									if (isLogin()) {
										customProgressDialog.show();
										delAdept(deleteImageView, adeptTag,getUserToken(),adeptTag.getId(), adeptTag.getAdeptType(), adeptTag.getAdeptInfo(), "");
									}
								} catch (Exception e) {
		
								}
							}
						}, 5);
					}
						
				}
			});
		}

		if (otherAdapter != null) {
			otherGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
	
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					return false;
				}
			});
	
			otherGridView.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
					if (isMove || RuntimeUtil.isFastDoubleClick()) {
						return;
					}
					addImageView = getView(view);
					// The tag is read from the adapter's current list rather than
					// otherChannelList, because the adapter's add and remove calls change what
					// each position holds.
					final AdeptTag adeptTag = otherAdapter.getChannnelLst().get(position);
					if (addImageView != null) {
						TextView view2 = (TextView)view.findViewById(R.id.tag_text_item);
						if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action)|| "com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
							//获取用户标签和医律和推荐标签的关系
							if (docAdeptAdapter != null && docAdeptList != null) {
								// Expertise limit: an add is allowed only while fewer than 4 tags
								// of type "1" are present; for example, 3 allows it and 4 shows
								// the limit toast. When nothing was loaded, no limit or duplicate
								// check runs.
								if (docAdeptAdapter.getChannelListSize("1") < 4) {
									if (!isRepetition(docAdeptAdapter.getChannnelLst(), adeptTag)) {
										moveView(addImageView, adeptTag);
									} else {
										Toast.makeText(mContext, "这个擅长标签已经添加", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mContext, "最多添加4个擅长标签", Toast.LENGTH_SHORT).show();
								}
							} else {
								moveView(addImageView, adeptTag);
							}
						} else if ("com.zenmetro.doctor.c1x.aubscibe".equals(action)){
							if (userAdapter != null && userChannelList != null) {
								// Subscription limit: an add is allowed only while fewer than 5
								// tags of type "2" are present, and a tag already in the own list
								// is rejected.
								if (userAdapter.getChannelListSize("2") < 5) {
									if (!isRepetition(userAdapter.getChannnelLst(), adeptTag)) {
										moveView(addImageView, adeptTag);
									} else {
										Toast.makeText(mContext, "该话题已订阅", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mContext, "最多订阅5个话题", Toast.LENGTH_SHORT).show();
								}
							} else {
								moveView(addImageView, adeptTag);
							}
						}
					}
				}
			});
		}
		
		if (searchAdapter != null) {
			// Search-result taps call addAdept directly, with no login check and a null view, but
			// apply the same duplicate and count limits as suggestion taps.
			search_listview.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// position indexes adeptTags, the same list the search adapter was last given, so
					// positions line up.
					AdeptTag adeptTag = adeptTags.get(position);
					if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action) || "com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
						if (userAdapter != null) {
							if (userAdapter.getChannelListSize("1") < 4) {
								if (!isRepetition(userAdapter.getChannnelLst(), adeptTag)) {
									customProgressDialog.show();
									addAdept(null, adeptTag, getUserToken(),adeptTag.getId(), adeptTag.getAdeptType(), "", "");
								} else {
									Toast.makeText(mContext, "这个擅长标签已经添加", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext, "最多添加4个擅长标签", Toast.LENGTH_SHORT).show();
							}
							// The own list is notified after every tap, including rejected ones.
							userAdapter.notifyDataSetChanged();
						} else {
							customProgressDialog.show();
							addAdept(null, adeptTag, getUserToken(),adeptTag.getId(), adeptTag.getAdeptType(), "", "");
						}
					} else if ("com.zenmetro.doctor.c1x.aubscibe".equals(action)){
						if (userAdapter != null) {
							if (userAdapter.getChannelListSize("2") < 5) {
								if (!isRepetition(userAdapter.getChannnelLst(), adeptTag)) {
									customProgressDialog.show();
									addAdept(null, adeptTag, getUserToken(),adeptTag.getId(), adeptTag.getAdeptType(), "", "");
								} else {
									Toast.makeText(mContext, "该话题已订阅", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext, "最多订阅5个话题", Toast.LENGTH_SHORT).show();
							}
							userAdapter.notifyDataSetChanged();
						} else {
							customProgressDialog.show();
							addAdept(null, adeptTag, getUserToken(),adeptTag.getId(), adeptTag.getAdeptType(), "", "");
						}
					}
				}
			});
		} 
	}
	
	/**
	 * 执行添加操作
	 * 
	 * @param moveView
	 *            当前视图
	 * @param adeptTag
	 *            点击实体
	 */
	private void moveView(View moveView, AdeptTag adeptTag){
		// Adds only when logged in; the progress dialog stays open until the handler receives
		// message 3 or 9.
		if (isLogin()) {
			customProgressDialog.show();
			addAdept(moveView, adeptTag, getUserToken(),adeptTag.getId(), adeptTag.getAdeptType(), "", "");
		}
	}
	
	/**
	 * 判断是否重复
	 * @param useAdeptTags
	 * @param adeptTag
	 */
	private boolean isRepetition(List<AdeptTag> useAdeptTags, AdeptTag adeptTag){
		// Linear scan using AdeptTag.equals, so what counts as a duplicate is whatever that method
		// treats as equal.
		for(int i = 0; i < useAdeptTags.size(); i++){
			if (useAdeptTags.get(i).equals(adeptTag)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Removes any earlier overlay, then inflates a fresh one, so at most one is attached at a
	 * time. search_listview is re-pointed to the new list, and the search adapter must be
	 * reattached by ShowSexangleListView.
	 */
	private void showTranslucenceView() {
		romoveTranslucenceView();
		search_translucence_view = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.activity_search_add_adept_layout, null);
		search_translucence_view.findViewById(R.id.search_add_adept_title_layout).setVisibility(View.GONE);
		search_listview = (CustomListView) search_translucence_view
				.findViewById(R.id.activity_search_add_adept_userGridView);
		search_translucence_view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 设置背景颜色
		search_translucence_view.setBackgroundColor(Color.parseColor("#86222222"));
		// Added to the FrameLayout last, so it sits above the layout's existing children and fills
		// it.
		search_translucence_Layout.addView(search_translucence_view);
	}

	/**
	 * Detaches the overlay but keeps the field, so search_listview still points to the detached
	 * list until the next showTranslucenceView.
	 */
	private void romoveTranslucenceView() {
		if (search_translucence_view != null) {
			search_translucence_Layout.removeView(search_translucence_view);
		}
	}

	@Override
	public void widgetClick(View v) {
		// Reached through the click listeners set in initWidget for the back, add and cancel
		// buttons and the search box.
		switch (v.getId()) {
		case R.id.base_adept_activity_title_back:
			backData();
			break;
		case R.id.base_adept_title_search_edittext:
			showTranslucenceView();
			searchEditText.setCursorVisible(true);
			back.setVisibility(View.GONE);
			add_or_cancle_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.base_adept_title_add_button:
			//只允许2-10位
			if (searchEditText.getText().toString().trim().length() >= 2 
					&& searchEditText.getText().toString().trim().length() <= 10) {
				// The length test uses trimmed text, 2 to 10 characters inclusive; for example, "
				// ab " trims to 2 and passes, and an 11-character name shows the length toast.
				if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action) || "com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
					//如果标签已满4个，退出该操作
					if (docAdeptAdapter != null) {
						if (docAdeptAdapter.getChannelListSize("1") < 4) {
							customProgressDialog.show();
							// A custom tag is sent with an empty id, type "1", the trimmed name
							// and act_type "1". moveChannel is null, so the handler adds the
							// server-returned tag, whose info addAdept sets to this name.
							addAdept(null, null, getUserToken(),"", "1", searchEditText.getText().toString().trim(), "1");
						} else {
							Toast.makeText(mContext, "最多添加4个擅长标签", Toast.LENGTH_SHORT).show();
						}
					} else {
						customProgressDialog.show();
						addAdept(null, null, getUserToken(),"", "1", searchEditText.getText().toString().trim(), "1");
					}
				} else if ("com.zenmetro.doctor.c1x.aubscibe".equals(action)){
					//如果话题已满5个，退出该操作
					if (userAdapter != null) {
						if (userAdapter.getChannelListSize("2") < 5) {
							customProgressDialog.show();
							// A custom topic uses type "2"; the count test here is the same
							// fewer-than-5 test as the suggestion taps.
							addAdept(null, null, getUserToken(),"", "2", searchEditText.getText().toString().trim(), "1");
						} else {
							Toast.makeText(mContext, "最多订阅8个话题", Toast.LENGTH_SHORT).show();
						}
					} else {
						customProgressDialog.show();
						addAdept(null, null, getUserToken(),"", "2", searchEditText.getText().toString().trim(), "1");
					}
				}
			} else {
				Toast.makeText(mContext, "标签名需2-10个字", Toast.LENGTH_SHORT).show();
			}
			// The keyboard is hidden and the overlay removed whether or not a request was sent.
			hintSoft(this, searchEditText);
			romoveTranslucenceView();
			break;
		case R.id.base_adept_title_cancle_button:
			// Restores the back button, hides the cursor and empties the box, which starts no
			// search because the text is empty.
			romoveTranslucenceView();
			back.setVisibility(View.VISIBLE);
			searchEditText.setCursorVisible(false);
			searchEditText.setText("");
			add_or_cancle_layout.setVisibility(View.GONE);
			hintSoft(this, searchEditText);
			break;
		}
	}
	
	/**
	 * Reuses one search adapter and swaps its data. If the overlay was never opened,
	 * search_listview is null, so the results are stored but not shown. Once results appear, the
	 * overlay background changes from translucent to the activity color.
	 */
	private void ShowSexangleListView() {
		if (searchAdapter == null) {
			searchAdapter = new OtherAdapter(this, adeptTags);
		} else {
			searchAdapter.setListDate(adeptTags);
		}
		if (search_listview != null) {
			search_listview.setDividerHeight(10);
			search_listview.setDividerWidth(10);
			search_listview.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
			ListViewUitl.setViewHight(search_listview, searchAdapter);
			search_translucence_view.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
			setItemListener();
		}
	}
	
	/**
	 * 完成订阅、标签适配工作
	 */
	private void fullData(){
		// Each load builds new adapters around the response lists. Either list may be null, in
		// which case its grid stays unbound, and setItemListener still runs for the adapters that
		// do exist.
		if (userChannelList != null) {
			userAdapter = new DragAdapter(this, userChannelList, action);
			docAdeptAdapter = userAdapter;
			userGridView.setDividerHeight(10);
			userGridView.setDividerWidth(10);
			userGridView.setAdapter(userAdapter);
			ListViewUitl.setViewHight(userGridView, userAdapter);
		}
		if (otherChannelList != null) {
			otherAdapter = new OtherAdapter(this, otherChannelList);
			otherGridView.setDividerHeight(10);
			otherGridView.setDividerWidth(10);
			otherGridView.setAdapter(otherAdapter);
			ListViewUitl.setViewHight(otherGridView, otherAdapter);
		}
		setItemListener();
	}
	/**
	 * 获取医律个性标签和医律和推荐个性标签
	 */
	private void getCustoms(String token, int type) {
		// Type 1 or 2 chooses expertise or topic tags. On success, myTags fill both docAdeptList
		// and userChannelList and hoTags fill otherChannelList, and then the handler binds them.
		getNetworkClient().requestPHP(new GetCustomsRequest("appv3.zenmetro.com", "mobile/v3.0/doctor/custom",
				token, type), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				GetCustomsResponse gcr = (GetCustomsResponse)baseResponse;
				// A resultId of "0" means success; the add, delete and search callbacks use the
				// same test.
				if (gcr.responseStatusData.resultId.equals("0")) {
					docAdeptList = gcr.myTags;
					userChannelList = gcr.myTags;
					otherChannelList = gcr.hoTags;
					mHandler.sendEmptyMessage(SET_DATA_TO_LIST_WHAT);
				} else {
					Message msg = Message.obtain();
					msg.what = 9;
					msg.obj = gcr.responseStatusData.resultMsg;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				AppLog.e(errorCode + errorMsg);
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				mHandler.sendMessage(msg);
			}
		});
	}
	
	@Override
	public void onHSNSResume() {
		// Page start and end are reported to the analytics agent in pairs, from resume and pause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the loaded lists when the activity is destroyed; both may still be null if the
		// load never succeeded.
		if (otherChannelList != null) {
			otherChannelList.clear();
		}
		if (userChannelList != null) {
			userChannelList.clear();
		}
	}

	/**
	 * 添加订阅/添加擅长标签
	 */
	private void addAdept(final View moveView, final AdeptTag moveChannel, String token, String tag_id, final String type, final String tag_name, String act_type) {
		// tag_id is empty and act_type is "1" for typed custom tags, and both are empty strings
		// for existing tags, which pass their own id and type.
		getNetworkClient().requestPHP(new AddAubscibeTagRequest("appv3.zenmetro.com", "mobile/v3.0/doctor/addmytag",
				token, tag_id, type, tag_name, act_type), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				AddAubscibeTagResponse aatr = (AddAubscibeTagResponse)baseResponse;
				if ("0".equals(aatr.responseStatusData.resultId)) {
					AdeptTag adeptTag = aatr.adeptTag;
					//适配tag_name
					adeptTag.setAdeptInfo(tag_name);
					Message message = new Message();
					Bundle bundle = new Bundle();
					if (moveChannel != null) {
						bundle.putSerializable("adepttag", moveChannel);
					} else {
						bundle.putSerializable("adepttag", adeptTag);
					}
					message.what = AubscibeTagActivity.ADD_TAG_SUEESE_WHAT;
					message.setData(bundle);
					// type is "1", "2" or a tapped tag's own adeptType; a non-numeric value would
					// throw NumberFormatException here.
					message.arg1 = Integer.parseInt(type);
					mHandler.sendMessage(message);
				} else {
					AppLog.d(aatr.responseStatusData.resultId + ":" + aatr.responseStatusData.resultMsg);
					Message msg = Message.obtain();
					msg.what = 9;
					msg.obj = aatr.responseStatusData.resultMsg;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				AppLog.e(errorCode + errorMsg);
				Message msg = Message.obtain();
				msg.what = 9;
				// Network failures in adding and deleting show this fixed message. Failures in
				// searchTag are only logged.
				msg.obj = "哎呀,系统开小差了...";
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 删除订阅/删除擅长标签
	 */
	private void delAdept(final View moveView, final AdeptTag moveChannel, String token, String tag_id, String type, String tag_name, String act_type) {
		// Sends through the same request class as addAdept but to the delete path. On success it
		// posts the tapped tag itself, so the handler moves that exact object back to the
		// suggestions.
		getNetworkClient().requestPHP(new AddAubscibeTagRequest("appv3.zenmetro.com", "mobile/v3.0/doctor/delmytag",
				token, tag_id, type, tag_name, act_type), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				AddAubscibeTagResponse aatr = (AddAubscibeTagResponse)baseResponse;
				if ("0".equals(aatr.responseStatusData.resultId)) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("adepttag", moveChannel);
					message.what = AubscibeTagActivity.DEL_TAG_SUEESE_WHAT;
					message.setData(bundle);
					mHandler.sendMessage(message);
				} else {
					Message msg = Message.obtain();
					msg.what = 9;
					msg.obj = aatr.responseStatusData.resultMsg;
					mHandler.sendMessage(msg);
					AppLog.e(aatr.responseStatusData.resultId + ":" + aatr.responseStatusData.resultMsg);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				AppLog.e(errorCode + errorMsg);
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 搜索标签
	 * @param token
	 * @param keyword
	 * @param adeptType
	 */
	private void searchTag(String token, String keyword, int adeptType){
		// adeptType is 1 in the expertise modes and 2 in subscribe mode. A non-empty result posts
		// 7 and an empty one posts 8.
		getNetworkClient().requestPHP(new SearchAubscibeTagRequest("appv3.zenmetro.com", "mobile/v3.0/doctor/searchtag",
				token, keyword, adeptType), new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				SearchAubscibeTagResponse satr = (SearchAubscibeTagResponse)baseResponse;
				if ("0".equals(satr.responseStatusData.resultId)) {
					// The old result list is emptied before the field is replaced. searchAdapter
					// still holds the old list until the handler hands it the new one, so
					// the shown results go blank until then.
					if (adeptTags != null) {
						adeptTags.clear();
					}
					adeptTags = satr.adeptTags;
					if (adeptTags.size() > 0) {
						mHandler.sendEmptyMessage(7);
					} else {
						mHandler.sendEmptyMessage(8);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 9;
					msg.obj = satr.responseStatusData.resultMsg;
					mHandler.sendMessage(msg);
					AppLog.e(satr.responseStatusData.resultId + ":" + satr.responseStatusData.resultMsg);
				}
			}
			
			@Override
			public void faild(int errorCode, String errorMsg) {
				AppLog.e(errorCode + errorMsg);
			}
		});
	}
	
	/**
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 *            当前显示的栏目 --最初的位子
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final AdeptTag moveChannel, final int clickGridView) {
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(100L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				if (clickGridView == R.id.activity_aubscibe_tag_userGridView) {
					deleteImageView = null;
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
				} else {
					addImageView = null;
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 将view放入容器中的指定位置
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 获取点击的Item对应View的截图
	 */
	private ImageView getView(View view) {
		// The old cache is dropped first so a stale image is not reused. The bitmap is copied with
		// createBitmap before caching is turned off, so the snapshot stays valid once the cache is
		// released.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any returned Intent with requestCode 0 is handled, whatever resultCode is; it must carry
		// a Serializable "tag". The subscription limit of fewer than 5 type "2" tags is applied in
		// every mode.
		if (intent != null) {
			if (requestCode == 0) {
				AdeptTag adeptTag = (AdeptTag) intent.getSerializableExtra("tag");
				AppLog.e(adeptTag.toString());
				if (userAdapter != null) {
					if (userAdapter.getChannelListSize("2") < 5) {
						if (!isRepetition(userAdapter.getChannnelLst(), adeptTag)) {
							userAdapter.addItem(adeptTag);
						} else {
							Toast.makeText(mContext, "该标签已订阅", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "最多订阅5个标签", Toast.LENGTH_SHORT).show();
					}
					userAdapter.notifyDataSetChanged();
				} else {
					// This branch does not set docAdeptAdapter, unlike the handler's first-add
					// branch.
					userChannelList = new ArrayList<AdeptTag>();
					userChannelList.add(adeptTag);
					userAdapter = new DragAdapter(this, userChannelList, action);
					userGridView.setAdapter(userAdapter);
					ListViewUitl.setViewHight(userGridView, userAdapter);
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					setItemListener();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void onBackPressed() {
		// System back and the title back button both go through backData, so the result is always
		// set before finishing.
		backData();
	}

	private void backData() {
		// Joins the own tags' info with "/", so tags A, B and C give "A/B/C". An empty list gives
		// the placeholder text, and with no adapter the result stays "".
		if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action) || "com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
			String tag = "";
			if (userAdapter != null && userAdapter.getChannnelLst() != null) {
				if (userAdapter.getChannnelLst().size() <= 0) {
					tag = "未填写";
				} else {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < userAdapter.getChannnelLst().size(); i++) {
						sb.append(userAdapter.getChannnelLst().get(i).getAdeptInfo());
						if (i != userAdapter.getChannnelLst().size() - 1) {
							sb.append("/");
						}
					}
					tag = sb.toString();
				}
				//医律标签
				if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action)) {
					DoctorBean bean = getDoctorBean();
					// An empty own list is stored as null rather than as an empty list.
					bean.setAdeptTags(userAdapter.getChannnelLst().size() <= 0 ? null : userAdapter.getChannnelLst());
					// The store is cleared before the bean is saved, so only this entry remains in
					// it afterwards.
					ZenmetroApplication.docSpManager.clear();
					ZenmetroApplication.docSpManager.putObject("doctor", bean);
				} else if ("com.zenmetro.doctor.c1x.updatehostags".equals(action)) {
					HospitalBean bean = getHospitalBean();
					bean.setHosAdeptTags(userAdapter.getChannnelLst().size() > 0 ? userAdapter.getChannnelLst() : null);
					ZenmetroApplication.hosSpManager.clear();
					ZenmetroApplication.hosSpManager.putObject("hospital", bean);
				}
			}
			// The joined tag text goes back to the caller through setResult under the key
			// "result".
			Intent intent = new Intent(this, WriteBaseDocInfo1.class);
			intent.putExtra("result", tag);
			setResult(RESULT_OK, intent);
		} else if ("com.zenmetro.doctor.c1x.aubscibe".equals(action)) {
			// In subscribe mode the refresh broadcast goes out only if an add or delete succeeded
			// on this screen.
			if (userAdapter != null && isAddOrDel) {
				refreshShareList();
			}
		}
		finish();
	}
	
	private void refreshShareList() {
		// Sends a plain broadcast with the action "send_message_ok" and no extras, then clears
		// isAddOrDel.
		Intent intent = new Intent("send_message_ok");
		sendBroadcast(intent);
		isAddOrDel = false;
	}
}
