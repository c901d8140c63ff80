/*
 * Shows the signed-in user's personal details and lets them change the avatar. On creation it
 * sends request "100203" with the stored psnId and sysCode. The shared listener oLsner writes the
 * reply into SaveDataGlobal, and initdata then masks and displays those values. The avatar row
 * checks camera and storage permissions and opens a bottom dialog to take or pick a photo. The
 * picture goes through a crop activity and is uploaded as request "100205". Both requests share
 * one AsyncTaskManager2 and one progress dialog, and the iCode (INFO or UPLOADIMG) tells oLsner
 * which reply arrived. Child screens return through onActivityResult, which refreshes fields or
 * queries again.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.FileUtils;
import com.drarodor.cloud2.utils.ImageFileUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class UserInfoActivity extends BaseActivity
{

	/**
	 * Avatar-choice dialog built by showDialog; it stays null until the row is first tapped, and
	 * onActivityResult cancels it whenever any child screen returns.
	 */
	public Dialog dialog;

	// 拍照,裁剪请求码标识
	public static final int NONE = 0;
	/**
	 * Request codes 1 to 3 share one onActivityResult with REQUEST_EDIT_NAME (4),
	 * REQUEST_EDIT_IDCARD (5), REQUEST_TO_VERIFY (6) and REQUEST_CHOOSE_VISIT_CARD (7), so all of
	 * these values must stay distinct.
	 */
	public static final int PHOTOHRAPH = 1; // 拍照

	public static final int PHOTOZOOM = 2; // 缩放

	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Task codes are passed to startAsyncTask and come back as iCode in oLsner; they are separate
	 * from activity request codes, so UPLOADIMG sharing the value 1 with PHOTOHRAPH does not
	 * clash.
	 */
	private static final int UPLOADIMG = 1; // 更换并且上传图像
	private static final int INFO = 2; // 获取用户信息
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	private static final int REQUEST_EDIT_IDCARD = 5;// 验证身份证号
	private static final int REQUEST_EDIT_NAME = 4;// 编辑姓名
	private static final int REQUEST_TO_VERIFY = 6;// 跳转到用户验证

	/**
	 * Permission request code; it comes back through onRequestPermissionsResult rather than
	 * onActivityResult, so sharing 5 with REQUEST_EDIT_IDCARD does not clash.
	 */
	private static final int ASK_EAD_PIC_PERMISSION = 5;

	/**
	 * Set by the take-photo button before the camera starts, and read again when the PHOTOHRAPH
	 * result returns, because the camera writes its picture to this file.
	 */
	private String photoPath;
	private ImageView patient_img;
	private long time;
	private RelativeLayout rl_idCard;
	private RelativeLayout rl_user_pic;
	private RelativeLayout choose_visitcard;
	private RelativeLayout rl_username;//用户姓名
	private TextView username;//用户姓名控件
	private TextView idCardNum;//身份证号码
	private TextView sex;//性别
	private TextView birthday;//出生年月
	private TextView phone;//电话号码

	/**
	 * Millisecond timestamp plus "_temp.jpg", set by both dialog buttons and sent as fileName in
	 * the upload request.
	 */
	private String photoName;

	private int showFlag = 1;

	private static final int REQUEST_CHOOSE_VISIT_CARD = 7;//选择就诊卡返回码

	private TextView tv_accoutn_type;//卡类型
	private TextView tv_card_hospital;//所属医院
	private TextView tv_accoutn_num;//卡号

	private TextView tv_id_verification;//身份验证
	private RelativeLayout rl_id_verification;//用户认证父布局
	private ImageView iv_id_verified;//身份验证是否通过
	private ImageView iv_verification;//身份验证箭头右
	/**
	 * Index 0 must stay the camera permission: the toasts print "相机" for that entry and "存储" for
	 * any other.
	 */
	private static final String[] headPicPermissionArr = new String[]
	{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Binds the title bar. The back button opens MyServiceActivity and finishes this screen, the
	 * same as the hardware back key in onKeyDown.
	 */
	@Override
	public void setTitle(String title)
	{
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);

		tv_titlebar.setText(title);

		iv_backtitle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserInfoActivity.this, MyServiceActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: views must be inflated before setTitle and initView look them up, and
		// initView must run before findUserInfo, because the reply handler writes to those views
		// and reads the verification row's visibility.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_layout);
		setTitle("个人信息");
		initView();
		findUserInfo();

	}

	/**
	 * 初始化控件并赋予相应事件处理
	 */
	private void initView()
	{
		username = (TextView) findViewById(R.id.username);
		idCardNum = (TextView) findViewById(R.id.idCardNum);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		phone = (TextView) findViewById(R.id.phone);
		tv_accoutn_type = (TextView) findViewById(R.id.tv_accoutn_type);
		tv_card_hospital = (TextView) findViewById(R.id.tv_card_hospital);
		tv_accoutn_num = (TextView) findViewById(R.id.tv_accoutn_num);
		patient_img = (ImageView) findViewById(R.id.patient_img);

		rl_user_pic = (RelativeLayout) findViewById(R.id.rl_user_pic);
		choose_visitcard = (RelativeLayout) findViewById(R.id.choose_visitcard);
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_idCard = (RelativeLayout) findViewById(R.id.rl_idcard);
		tv_id_verification = (TextView) findViewById(R.id.tv_id_verification);
		rl_id_verification = (RelativeLayout) findViewById(R.id.rl_id_verification);
		iv_id_verified = (ImageView) findViewById(R.id.iv_id_verified);
		iv_verification = (ImageView) findViewById(R.id.iv_verification);


		// 从数据管理层获取用户信息
		final String hosId = SaveDataGlobal.getString("hosId", "");
		// Setting stored per hospital, keyed by the current hosId.
		String HOS_MUST_CARD = SaveDataGlobal.getString("HOS_MUST_CARD", hosId, "");
		// 就诊卡入口显示逻辑
		if (HOS_MUST_CARD != null && (HOS_MUST_CARD.equals(Constant.HOS_MUST_CARD.MUST.getValue())
				|| HOS_MUST_CARD.equals(Constant.HOS_MUST_CARD.MAYBE.getValue())))
		{
			choose_visitcard.setVisibility(View.GONE);
			// The listener that opens the card list in self-card mode is attached only for MUST or
			// MAYBE; its REQUEST_CHOOSE_VISIT_CARD result triggers a fresh query.
			choose_visitcard.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(UserInfoActivity.this, VisitCardListActivity.class);
					i.putExtra("isVisitCardSelfFlag", true);
					i.putExtra("chooseCardType", 1);
					startActivityForResult(i, REQUEST_CHOOSE_VISIT_CARD);
				}
			});

		}
		else
		{
			choose_visitcard.setVisibility(View.GONE);
		}

		rl_user_pic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog();
			}
		});

		rl_username.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserInfoActivity.this, EditUserNameActivity.class);
				intent.putExtra("UserEditTip", "编辑姓名");
				startActivityForResult(intent, REQUEST_EDIT_NAME);
			}
		});

		//用户验证
		final String ifOpenHealth = SaveDataGlobal.getString("IF_OPEN_HEALTH", hosId, "");
		// The verification row is shown only when IF_OPEN_HEALTH for this hospital equals YES; the
		// check below then hides it for two hospital configurations regardless, and initdata later
		// depends on this visibility.
		if (!TextUtils.isEmpty(ifOpenHealth) && ifOpenHealth.equals(Constant.IF_OPEN_HEALTH.YES.getValue()))
		{//是否开通新健康服务标记：是
			rl_id_verification.setVisibility(View.VISIBLE);
		}
		else
		{
			rl_id_verification.setVisibility(View.GONE);
		}
		if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk())
		{
			rl_id_verification.setVisibility(View.GONE);
		}
		rl_id_verification.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserInfoActivity.this, UserVerifyActivity.class);
				startActivityForResult(intent, REQUEST_TO_VERIFY);
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initdata()
	{

		username.setText(SaveDataGlobal.getString("name", ""));
		String idcard = SaveDataGlobal.getString("idcard", "");
		// Masks the ID number by keeping the first 8 characters and everything from index 14 on;
		// for 18 characters, "110101199003071234" becomes "11010119******1234". Values of 17
		// characters or fewer leave the view unchanged.
		if (StringUtil.isNotEmpty(idcard) && idcard.length() > 17)
		{
			StringBuilder sb =  new StringBuilder();
			sb.append(idcard.substring(0, 8));
			sb.append("******");
			sb.append(idcard.substring(14, idcard.length()));
			idCardNum.setText(sb);
		}
		String sexs;
		// A result of "2" from getSex shows 女 and any other result shows 男.
		if (IdentityCard.getSex(idcard).equals("2"))
		{
			sexs = "女";
		}
		else
		{
			sexs = "男";
		}
		sex.setText(sexs);
		String bir = IdentityCard.getBirthDate(idcard);
		birthday.setText(bir);

		String number = SaveDataGlobal.getString("phoneNumber", "");
		if (StringUtil.isNotEmpty(number))
		{
			// An 11-digit number keeps its first 3 and last 4 digits, so "13812345678" becomes
			// "138*****5678"; other lengths are shown as stored, and an empty value leaves the
			// view unchanged.
			if (number.length() == 11)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(number.substring(0, 3));
				sb.append("*****");
				sb.append(number.substring(7, number.length()));
				phone.setText(sb);
			}
			else
			{
				phone.setText(number);
			}
		}

		// 身份验证状态显示
		String isVerified = SaveDataGlobal.getString("userAuthFlag", "");
		// Verified status is shown only when the row is visible and the stored flag equals
		// VERIFIED; the row is then disabled and its arrow hidden, so verification cannot be
		// opened again.
		if (rl_id_verification.getVisibility() == View.VISIBLE && rl_id_verification.getVisibility() == View.VISIBLE
				&& !TextUtils.isEmpty(isVerified) && isVerified.equals(Constant.USER_AUTH_FLAG.VERIFIED.getValue()))
		{
			tv_id_verification.setText(getString(R.string.info_verified));
			iv_id_verified.setVisibility(View.VISIBLE);
			setViewGoneBySynchronization(iv_verification);
			rl_id_verification.setEnabled(false);
		}
		else
		{
			tv_id_verification.setText(getString(R.string.info_un_verified));
			iv_id_verified.setVisibility(View.GONE);
			setViewVisiableBySynchronization(iv_verification);
			rl_id_verification.setEnabled(true);
		}
	}

	/**
	 * 查询用户信息
	 */
	private void findUserInfo()
	{
		// 基本的网络情况判断
		if (NetworkUtil.checkNetworkAvailable(this) == false)
		{
			// Returns before showing the progress dialog, so nothing is left to dismiss.
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();

		try
		{
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));

			// The dialog is shown before the task starts; cancelling it through cLsner cancels the
			// task, and oLsner dismisses it when a reply arrives.
			processObj.showDialog(this, "查询中...", cLsner);
			sockMngObj.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
					INFO);

		}
		catch (JSONException e)
		{
			LogUtil.v("修改失败" + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 编辑姓名跳转回来刷新相应控件
		if ((resultCode == RESULT_OK && requestCode == REQUEST_EDIT_NAME) || (resultCode == UserVerifyActivity.RESULT_CHANGE_NAME && requestCode == REQUEST_TO_VERIFY))
		{
			username.setText(SaveDataGlobal.getString("name", ""));
		}
		else if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_IDCARD)
		{//编辑身份证号后刷新相应控件
			// Same masking and sex/birth rules as initdata, applied to the newly stored ID number.
			String idcard = SaveDataGlobal.getString("idcard", "");
			if (StringUtil.isNotEmpty(idcard) && idcard.length() > 17)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(idcard.substring(0, 8));
				sb.append("******");
				sb.append(idcard.substring(14, idcard.length()));
				idCardNum.setText(sb);
			}
			String sexs;
			if (IdentityCard.getSex(idcard).equals("2"))
			{
				sexs = "女";
			}
			else
			{
				sexs = "男";
			}
			sex.setText(sexs);
			String bir = IdentityCard.getBirthDate(idcard);
			birthday.setText(bir);
		}
		else if(resultCode == RESULT_OK && requestCode == REQUEST_TO_VERIFY){
			// A successful verification or card choice queries the server again, which refreshes
			// every field, including the default card.
			findUserInfo();
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_VISIT_CARD)
		{
			findUserInfo();
		}

		if (dialog != null)
		{
			// Any child result closes the avatar chooser, so it does not stay open over the screen
			// after the camera or picker returns.
			dialog.cancel();
		}
//如果返回码为0 则什么也不做

		if (resultCode == NONE)
		{
			// Result code 0 is the platform's cancel value, so a cancelled camera, picker or crop
			// stops here without starting the next step.
			return;
		}

		// 拍照
		if (requestCode == PHOTOHRAPH)
		{
			File picture = new File(photoPath);
			if (Build.VERSION.SDK_INT >= 24)
			{
				Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", picture);
				startPhotoZoom(contentUri);
			}
			else
				startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null)
		{
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM)
		{
			// The picker returns the chosen image's Uri in the Intent data, and it is passed
			// straight to the crop step.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT)
		{
			// With return-data set, the crop app returns the cropped bitmap under the "data"
			// extra. It is encoded by bitmapToBase64 and sent to the server.
			Bundle extras = data.getExtras();
			if (extras != null)
			{
				Bitmap photo = extras.getParcelable("data");

				String encode = bitmapToBase64(photo);
				uploadUserFace(encode);

			}
		}
		// Reached only on paths without an early return; the cancel and null-data exits skip this
		// super call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传用户头像
	public void uploadUserFace(String encode)
	{
		// 基本的网络情况判断
		if (NetworkUtil.checkNetworkAvailable(this) == false)
		{
			showToast(getString(R.string.no_network));
			return;
		}
		// If a put throws, the exception is only printed and the request is still sent with
		// whatever fields were already added.
		JSONObject paramJSON = new JSONObject();
		try
		{
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("fileName", photoName);
			paramJSON.put("img", encode);
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		processObj.showDialog(this, "图像上传中...", cLsner);



		// 上传头像的接口
		sockMngObj.startAsyncTask("100205", paramJSON.toString(), SaveDataGlobal.getString("token", null),
				oLsner, UPLOADIMG);
	}

	@Override
	protected void onDestroy()
	{
		// 异常保护
		processObj.dismissDialog();
		super.onDestroy();
	}

	// 截取图片
	public void startPhotoZoom(Uri uri)
	{
		// Asks for a 1:1 crop scaled to 150x150, returned inline as a bitmap. The read-grant flag
		// lets the crop app open a FileProvider Uri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT);

	}

	@Override
	protected void onPause()
	{

		super.onPause();

	}

	// 选择头像更换图片的dialog
	private void showDialog()
	{
		// When a permission is missing this returns; on API 23 and later a request is made
		// instead, and onRequestPermissionsResult calls showDialog again once everything is
		// granted.
		if (!isHeadPicPermissionGranded())
		{
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		// 取消
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		// 拍照
		Button btn_takephoto = (Button) view.findViewById(R.id.btn_takephoto);
		// 选择图片
		Button btn_picture = (Button) view.findViewById(R.id.btn_picture);

		/**
		 * 从相册中选择上传图像事件监听
		 */
		btn_picture.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only photoName is set here; photoPath is needed only for the camera, whose file
				// must be known in advance.
				photoName = System.currentTimeMillis() + "_" + "temp.jpg";
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		});

		/**
		 * 拍照上传图像事件监听
		 */
		btn_takephoto.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// 跳转到拍照界面
				Intent intentCinmea = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//下面这句指定调用相机拍照后的照片存储的路径
				time = System.currentTimeMillis();
				photoName = time + "_" + "temp.jpg";
				// The camera saves into the take-photo directory under this timestamped name.
				photoPath = ImageFileUtils.getTakePhotoPath() + FileUtils.pathDiv + photoName;
				if (Build.VERSION.SDK_INT >= 24)
				{
					Uri contentUri = FileProvider.getUriForFile(UserInfoActivity.this,
							getPackageName() + ".fileProvider", new
									File(photoPath));
					intentCinmea.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
				}
				else
					intentCinmea.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
				startActivityForResult(intentCinmea, PHOTOHRAPH);

			}
		});

		// 设置dialog各项属性
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 设置dialog在屏幕底部
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the dialog to the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置dialog的宽度为当前手机屏幕的宽度
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗体
		dialog.onWindowAttributesChanged(wl);
		// 点击外边可取消
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		/**
		 * 取消按钮监听
		 */
		btn_cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();

			}
		});
	}


	/**
	 * 检查头像相关权限是否开启
	 *
	 * @return true 权限已经开启
	 */
	private boolean isHeadPicPermissionGranded()
	{
		// Stops at the first permission not granted; true is returned only when every permission
		// in headPicPermissionArr is granted.
		boolean r = true;
		for (String p : headPicPermissionArr)
		{
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED)
			{
				r = false;
				break;
			}
		}

		if (!r)
		{
			//申请或明确提示权限
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{
				// Below API 23 permissions cannot be requested at runtime, so the user only gets a
				// toast naming a permission to enable.
				for (String p : headPicPermissionArr)
				{
					if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_DENIED)
					{
						toastShort("请开启" + (p.equals(headPicPermissionArr[0]) ? "相机" :
								"存储") + "权限!");
						Log.e("头像权限",
								"失败:" + (p.equals(headPicPermissionArr[0]) ? "相机" : "存储") + "权限未打开");
						break;
					}
				}
			}
			else
			{
				ActivityCompat.requestPermissions(this, headPicPermissionArr, ASK_EAD_PIC_PERMISSION);
			}
		}
		return r;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
			grantResults)
	{
		switch (requestCode)
		{
			case ASK_EAD_PIC_PERMISSION://上传头像权限
				// The first denied permission produces a toast and ends the handling; only when
				// every result is granted is the chooser reopened.
				for (int i = 0; i < permissions.length; i++)
				{
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
					{
						toastShort("请开启" + (permissions[i].equals(headPicPermissionArr[0]) ? "相机" :
								"存储") + "权限!");
						Log.e("头像权限",
								"失败:" + (permissions[i].equals(headPicPermissionArr[0]) ? "相机" : "存储") +
										"权限未打开");
						return;
					}
				}
				showDialog();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}



	// 通讯完成后UI线程的处理
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2()
	{
		// 数据接收到，进行处理
		@Override
		public void onDataRecv(String jsonStr, int iCode)
		{

			JSONObject jsonObj = null;
			// convertJsonObj may give null; the upload branch checks for this before reading the
			// code.
			jsonObj = JsonUtil.convertJsonObj(jsonStr);

			processObj.dismissDialog();
			if (iCode == UPLOADIMG)
			{

				if (jsonObj != null)
				{

					// A code of "0" means success, "501" calls getCaptcha, and any other code
					// shows messageOut when it is not empty.
					if (("0").equals(JsonUtil.getStr(jsonObj, "code")))
					{
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null)
						{
							String imgUrl = JsonUtil.getStr(data, "imgUrl");
							showHeadPic(imgUrl);
							// The new avatar URL is also passed to the IM helper, so the chat
							// profile uses the same picture.
							ImHelperV2.getImHelper().updateAvatarURL(imgUrl);
						}

					}
					else
					{
						if (JsonUtil.getStr(jsonObj, "code").equals("501"))
						{
							getCaptcha();
						}
						else
						{
							String message = JsonUtil.getStr(jsonObj, "messageOut");
							if (StringUtil.isNotEmpty(message))
							{
								alertMyDialog(message);
							}
						}
					}

				}

			}
			else if (iCode == INFO)
			{
				if (("0").equals(JsonUtil.getStr(jsonObj, "code")))
				{
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null)
					{
						String picture = JsonUtil.getStr(data, "picture");
						String truename = JsonUtil.getStr(data, "name");
						String card = JsonUtil.getStr(data, "idCard");
						String mobile = JsonUtil.getStr(data, "mobile");
						String userAuthFlag = JsonUtil.getStr(data, "userAuthFlag");
						// The values are stored before initdata runs, because initdata reads them
						// from SaveDataGlobal rather than from this reply.
						SaveDataGlobal.putString("idcard", card);
						SaveDataGlobal.putString("phoneNumber", mobile);
						SaveDataGlobal.putString("name", truename);
						SaveDataGlobal.putString("picture", picture);
						SaveDataGlobal.putString("userAuthFlag", userAuthFlag);

						if (StringUtil.isNotEmpty(picture))
						{
							showHeadPic(picture);
						}

						initdata();

						// Every card whose defaultFlag is "1" overwrites the three card views, so
						// when several cards are flagged the last one in the list is shown; a bad
						// entry is logged and skipped.
						JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");
						if (cardArray != null && cardArray.length() > 0)
						{
							for (int i = 0; i < cardArray.length(); i++)
							{
								try
								{
									JSONObject obj = cardArray.getJSONObject(i);
									String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
									if (defaultFlag != null && defaultFlag.equals("1"))
									{
										tv_accoutn_type.setText(JsonUtil.getStr(obj, "cardTypeName"));
										tv_card_hospital.setText(JsonUtil.getStr(obj, "hosName"));
										tv_accoutn_num.setText(JsonUtil.getStr(obj, "cardNumber"));
									}

								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
				else
				{
					if (JsonUtil.getStr(jsonObj, "code").equals("501"))
					{
						getCaptcha();
					}
					else
					{
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message))
						{
							alertMyDialog(message);
						}
					}
				}

			}

		}
	};

	// 图片设置
	private void showHeadPic(String imgUrl)
	{
		Date d = new Date();
		// The millisecond "?t=" suffix makes each URL unique, so the image loader fetches the new
		// picture instead of reusing a cached one; the stored "picture" value keeps this suffix.
		imgUrl = imgUrl + "?t=" + d.getTime();

		SaveDataGlobal.putString("picture", imgUrl);
		SetImageGrobal.setImage(patient_img, imgUrl, RamDataGrobal.getDownloadDir(), 0);
	}

	// 通讯线程中进入耗时处理前，显示进度框对话框
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener()
	{
		// 取消进度框，取消异步任务
		@Override
		public void onCancelled()
		{
			// 取消异步任务
			sockMngObj.cancelAsyncTask();
			// 取消进度框
			processObj.dismissDialog();

		}
	};

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{

		// Only the first back-key event is handled: it cancels any pending request, opens
		// MyServiceActivity and finishes. Repeated events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// 取消异步任务
			sockMngObj.cancelAsyncTask();
			Intent intent = new Intent(UserInfoActivity.this, MyServiceActivity.class);
			startActivity(intent);
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
