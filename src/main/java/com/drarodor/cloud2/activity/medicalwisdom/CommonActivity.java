/*
 * Builds a screen of bulletin entries with a scrolling carousel header above a list. onCreate gets
 * a JSON tab from the tabObjStr extra, or else the typeList entry in healthList.dat whose typeId
 * matches the typeId extra, and initTypeData sorts that tab's bulletins into the two lists and
 * attaches the header. When the index extra is 0 or absent, the first startup-config entry is also
 * added to the carousel, marked first so clicks on it are ignored. A callback posted through
 * handler wires the gallery once onCreate is done, and a loop thread can advance it through
 * autoGalleryHandler until onPause clears isCanwork.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.adapter.HospitalInfomationAdapter;
import com.drarodor.cloud2.adapter.ImgAdapter;
import com.drarodor.cloud2.adapter.TopHospitalnfomationAdapter;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.ICallback;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.view.GalleryFlow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a carousel of entries whose place is "0" (topHealthInfos) in a header above a list of
 * entries whose place is "1" (healthInfos). Both lists are filled in onCreate and shown on the
 * main thread after onCreate returns.
 */
public class CommonActivity extends BaseActivity {
	/**
	 * Holds place-"0" bulletins plus, when index is 0, the startup-config entry flagged first; the
	 * gallery maps its huge positions back into this list with position % size.
	 */
	private final ArrayList<HospitalInfomation> topHealthInfos = new ArrayList<HospitalInfomation>();
    private final ArrayList<HospitalInfomation> healthInfos = new ArrayList<HospitalInfomation>();
    private ListView listView;
    private TopHospitalnfomationAdapter topHealthAdapter;
    private HospitalInfomationAdapter healthAdapter;
    private View main;
    /**
     * Stays null; the field is never assigned anywhere in this class.
     */
    private final GestureDetector mGestureDetector = null;
    private TextView health_title;
    protected ViewGroup  group; // 图片
    protected ImageView imageView;
    protected ImageView[] imageViews ;
    /**
     * Set by initTypeData so onCreate does not load healthList.dat and add a second header after
     * tabObjStr already built the screen.
     */
    boolean isInit = false;
    protected GalleryFlow galleryFlow;
    
    protected ArrayList<String> imgData = new ArrayList<String>(); // 小图路径
    protected ImgAdapter imgAdapter;
    protected boolean isTouch = false; // 是否手动触碰
    protected long perWaitTime = 15000; // 每切换一张图等待时间
    protected boolean isCanwork = false; // 是否开启循环滚动
    /**
     * When false, the header skips the dot row and the selection listener skips updating dots.
     */
    protected boolean hasDots = true;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, normally
	 * the main thread, so stepping the gallery here is done on the UI thread.
	 */
	Handler autoGalleryHandler = new Handler()
	 {

			  @Override
			  public void handleMessage(Message msg) {
			   super.handleMessage(msg);

			   // Only what 0 is sent, by the auto-scroll loop in initHeadView after each wait.
			   if (msg.what == 0) {
			    /*
			     * onKeyDown(22,null); 22代表onKeyDown(int keyCode,KeyEvent
			     * keyEvent)中的keyCode的代表值，表示为 手动触动键盘方向右键
			     */
			    galleryFlow.onKeyDown(22, null);
			   }
			  }
     };
     /**
      * 在主线程执行消息中携带的回调
      */
     public Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             // Messages from initHeadView carry an ICallback as obj; a message without one is
             // ignored.
             ICallback callback = (ICallback) msg.obj;
             if (callback != null) {
                 callback.run();
             }
         }
     };
	private String typeId;  //健康知识类型
	private String typeName;
	/**
	 * 健康知识
	 */
	AdapterView.OnItemClickListener mic = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 第0行是列表头部，不对应数据
			if (healthInfos != null&&healthInfos.size()>0&&position>=1) {
					//医院公告信息
					 HospitalInfomation healthInfo = healthInfos.get(position-1);
					 if (healthInfo != null) {
							// Entries lacking an id or a title do nothing when clicked, in both
							// branches below.
							if (!TextUtils.isEmpty(healthInfo.getBulletinId())
									&& !TextUtils.isEmpty(healthInfo.getBulletinTitle())) {
								//点击的是健康宣教
								if("健康宣教".equals(getIntent().getStringExtra("title"))){
									Intent i = new Intent(CommonActivity.this,
											FreeDiagnosisActivity.class);
									i.putExtra("link_title", "健康宣教详情");
									i.putExtra("link_url",
											healthInfo.getBulletinContent());
									startActivity(i);
								}else{
									final Intent intent = new Intent(CommonActivity.this, ChooseDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("hospitalinfo", healthInfo);
									// The key is spelled budnle and the receiving screen must read
									// the bundle under that exact key.
									intent.putExtra("budnle", bundle);
									startActivity(intent);
								}
							
							}
						}
			}
		}
	};
	
	 protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
	            if (topHealthInfos != null && topHealthInfos.size() > 0) {
	                //轮播数据
	                HospitalInfomation healthInfo = topHealthInfos.get(position % topHealthInfos.size());
	                if (healthInfo != null) {
	                    // The startup-config entry added in onCreate is display-only.
	                    if(healthInfo.isFirst()){
	                        return;
	                    }
	                  //点击的是健康宣教
						if("健康宣教".equals(getIntent().getStringExtra("title"))){
							Intent i = new Intent(CommonActivity.this,
									FreeDiagnosisActivity.class);
							i.putExtra("link_title", "健康宣教详情");
							i.putExtra("link_url",
									healthInfo.getBulletinContent());
							startActivity(i);
						}else{
							if (!TextUtils.isEmpty(healthInfo.getBulletinId()) && !TextUtils.isEmpty(healthInfo.getBulletinTitle())) {
								final Intent intent = new Intent(CommonActivity.this, ChooseDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("hospitalinfo", healthInfo);
								intent.putExtra("budnle", bundle);
								startActivity(intent);
							}
						}
						
	                }
	            }
	        }
	    };
	    /**
	     * 轮播图片选中事件
	     */
	    protected AdapterView.OnItemSelectedListener imgOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

	            // topHealthInfos is non-empty here, because this listener is attached only after the
	            // empty check in the header callback.
	            HospitalInfomation healthInfo = topHealthInfos.get(position % topHealthInfos.size());
	            if (healthInfo != null) {
	            	health_title.setText(healthInfo.getBulletinTitle());
	            }
	            
	            // Paints every dot gray except the selected one; with 4 entries, position 401
	            // lights dot 1.
	            if (imageViews != null && hasDots) {
	                for (int i = 0 ; i < imageViews.length; i ++) {
	                    imageViews[i].setBackgroundResource(R.drawable.page_focused_blue);
	                    if (position % topHealthInfos.size() != i) {
	                        imageViews[i].setBackgroundResource(R.drawable.page_focused_gray);
	                    }
	                }
	            }
	        }

	        @Override
	        public void onNothingSelected(final AdapterView<?> parent) {

	        }
	    };
	    
	    private String tabObjStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_common);
	
		 AsyncThreadGetImage.set(this);
		  listView = (ListView) findViewById(R.id.list);
	     listView.setOnItemClickListener(mic);
	     healthAdapter = new HospitalInfomationAdapter(this);
		 typeId = getIntent().getStringExtra("typeId");
		 healthAdapter.setTypeId(typeId);
		 typeName = getIntent().getStringExtra("typeName");
		 // Defaults to 0 when absent, which enables the startup-config carousel entry below.
		 int index = getIntent().getIntExtra("index",0);
		 topHealthInfos.clear();
		 healthInfos.clear();
		 
		 tabObjStr = getIntent().getStringExtra("tabObjStr");
		 // A JSON error here is only printed; isInit stays false, so the healthList.dat path below
		 // can still fill the screen.
		 if(!TextUtils.isEmpty(tabObjStr)){
			try {
				JSONObject tabObj = new JSONObject(tabObjStr);
				if(tabObj != null){
					initTypeData(tabObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 
		// This entry is appended after any place-0 entries from tabObjStr but before those from
		// healthList.dat, which changes its position in the carousel order.
		if(index==0){
			//启动配置
			JSONObject jsonObj = RamDataGrobal.getStartupConfig();
			  if(jsonObj!= null){
	            JSONArray leafletsArray = JsonUtil.convertJsonArry(jsonObj, "typeList");
	            if (leafletsArray != null && leafletsArray.length() > 0) {
	                //实例化
	                JSONObject itemObj = JsonUtil.convertJsonObj(leafletsArray, 0);//取第一个
	                String bulletinId = JsonUtil.getStr(itemObj, "bulletinId");
	                String bulletinTitle = JsonUtil.getStr(itemObj, "title");// 新闻发布标题"
	                String bulletinContent = JsonUtil.getStr(itemObj, "content");
	                String bulletinImg = JsonUtil.getStr(itemObj, "titleImg");
	                HospitalInfomation healthInfo = new HospitalInfomation();
	                healthInfo.setBulletinId(bulletinId);
	                healthInfo.setBulletinTitle(bulletinTitle);
	                healthInfo.setBulletinContent(bulletinContent);
	                healthInfo.setBulletinImg(bulletinImg);
	                healthInfo.setFirst(true);
	                topHealthInfos.add(healthInfo);
	            }
		      }
		}
			// Runs only if tabObjStr did not already initialize, and stops at the first tab whose
			// typeId matches.
			if(!isInit&&!TextUtils.isEmpty(typeId)){
				//健康知识
				JSONObject jSONObject = RamDataGrobal.getHealthList("healthList.dat");
		        if (jSONObject != null) {
		        	JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "typeList");
		            if (jsonArray != null && jsonArray.length() > 0) {
		            	for (int i = 0; i < jsonArray.length(); i++) {
		            		JSONObject tabObj = JsonUtil.convertJsonObj(jsonArray, i);
		        	        String temp_typeId = JsonUtil.getStr(tabObj, "typeId");
		        	        // Comparing on typeId, which is known non-empty here, avoids a null
		        	        // receiver when the JSON entry lacks typeId.
		        	        if(typeId.equals(temp_typeId)){
		        	        	initTypeData(tabObj);
		        	        	break;
		        	        }
		            	}
		            }
		          }
			}

	}
	 /**
     * 初始化健康宣教菜单Tab ietm
     * @param tabObj
     */
	private void initTypeData(JSONObject tabObj){
		// Bulletins whose place is neither 0 nor 1 are dropped; one with place 0 goes only to the
		// carousel.
		JSONArray jsonArrayDetail = JsonUtil.convertJsonArry(tabObj, "bulletin");
	      if (jsonArrayDetail != null && jsonArrayDetail.length() > 0) {
	          for (int j = 0; j < jsonArrayDetail.length(); j++) {
	              JSONObject itemObj = JsonUtil.convertJsonObj(jsonArrayDetail, j);
	              String bulletinId = JsonUtil.getStr(itemObj, "bulletinId");
	              String bulletinTitle = JsonUtil.getStr(itemObj, "title");// 新闻发布标题"
	              String bulletinContent = JsonUtil.getStr(itemObj, "content");
	              String bulletinImg = JsonUtil.getStr(itemObj, "titleImg");
	              String bulletinPlace = JsonUtil.getStr(itemObj, "place");
	              String bulletinSource = JsonUtil.getStr(itemObj, "source");
	              String bulletinTime = JsonUtil.getStr(itemObj, "createTime");
	              HospitalInfomation healthInfo = new HospitalInfomation();
	              healthInfo.setBulletinId(bulletinId);
	              healthInfo.setBulletinTitle(bulletinTitle);
	              healthInfo.setBulletinContent(bulletinContent);
	              healthInfo.setBulletinImg(bulletinImg);
	              healthInfo.setSoure(bulletinSource);//发布人
	              healthInfo.setCreattime(bulletinTime);//发布时间
	              if("0".equals(bulletinPlace)){
	            	  topHealthInfos.add(healthInfo); // 轮播数据
	              }
	              if("1".equals(bulletinPlace)){
	            	  healthInfos.add(healthInfo); 
	              }
	          }
	       }
	      
	   //加载图片、健康知识列表等
	     listView.addHeaderView(initHeadView(R.drawable.health_ad_default));
	     listView.setAdapter(healthAdapter);
	     // The adapter receives the list that initTypeData just filled.
	     healthAdapter.setData(healthInfos);
	     healthAdapter.notifyDataSetChanged();
	     
		 isInit = true;
	}
	
	 /**
     *
     * 加载滚动图片headview
     * @param defaultResId .
     * @return .
     */
    protected View initHeadView(final int defaultResId) {
        View view = mInflater.inflate(R.layout.headview, null);
        if (hasDots) {
        	group = (ViewGroup) view.findViewById(R.id.viewGroup);
        	group.removeAllViews();
        }
        topHealthAdapter = new TopHospitalnfomationAdapter(this);
        galleryFlow = (GalleryFlow) view.findViewById(R.id.galleryFlow);
        health_title = (TextView) view.findViewById(R.id.health_title);
        topHealthAdapter.setDefaultResId(defaultResId);
        // The worker thread does no work itself; it only posts the callback, which then runs on
        // the main thread after onCreate returns, so it sees the startup-config entry even though
        // that entry is added after this method.
        new Thread() {
            @Override
            public void run() {
                final Message msg = handler.obtainMessage(0, new ICallback() {

                    @Override
                    public void run() {
                        // With no carousel entries the gallery gets no adapter or listeners and
                        // the auto-scroll thread is never started.
                        if (topHealthInfos == null || topHealthInfos.size() == 0) {
                            return;
                        }
                        topHealthAdapter.setData(topHealthInfos);
                        if (hasDots) {
                        	// One 12x12 dot per carousel entry; the first starts blue to match the
                        	// initial selection.
                        	imageViews = new ImageView[topHealthInfos.size()];
                        	for (int i = 0; i < topHealthInfos.size(); i++) {
                        		imageView = new ImageView(CommonActivity.this);
                        		imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(12,12));
                        		imageView.setPadding(5, 0, 5, 0);
                        		imageViews[i] = imageView;
								if (i == 0) {
									imageViews[i]
											.setBackgroundResource(R.drawable.page_focused_blue);
								} else {
									imageViews[i]
											.setBackgroundResource(R.drawable.page_focused_gray);
								}
                        		// 将imageviews存入图片集合里
                        		group.addView(imageViews[i]);// 添加view
                        	}
                        }
                        galleryFlow.setAdapter(topHealthAdapter);
                        // Starts deep inside the adapter's range so the user can scroll both ways;
                        // size*100 is a multiple of size, so it shows entry 0, e.g. 3 entries
                        // select 300.
                        galleryFlow.setSelection(topHealthInfos.size() * 100);
                        galleryFlow.setOnItemSelectedListener(imgOnItemSelectedListener);
                        galleryFlow.setOnItemClickListener(onItemClickListener);
                        new Thread() {
			                 @Override
			                 public void run() {
			                  // The flag is checked only before each sleep, so after onPause one
			                  // more step can still be sent up to perWaitTime (15 s) later.
			                  while (isCanwork) {
			                   try {
			                    // Any exception, including an interrupt, is swallowed and the loop
			                    // simply continues.
			                    Thread.sleep(perWaitTime);

			                    // Skips the step while a finger is on the gallery, so automatic
			                    // scrolling does not fight the user.
			                    if (!isTouch)
			                     autoGalleryHandler.sendEmptyMessage(0);
			                   } catch (Exception e) {
			                   }
			                  }
			                 }
				         }.start();
                    }
                });
                handler.sendMessage(msg);
            }
        }.start();
        // 触控事件判断
        galleryFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Tracks whether a finger is down; returning false leaves the gallery's own
                // scrolling and click handling intact.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    isTouch = false;
                }
                return false;
            }
        });
        return view;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Ends the auto-scroll loop after its current wait, since the flag is read only at the top
    	// of each pass.
    	isCanwork = false;
    }
}
