/*
 * Shows a floor plan for the floor named by the "garageName" extra and turns a tap on it into a
 * zone. onCreate picks the background drawable and four polygons, A to D, for floors B3, B4 and
 * B5; the polygons are given in a 640x1008 plan space. Any other or empty name disables the image.
 * On ACTION_DOWN the touch listener scales the tap into plan space and tests the polygons in order
 * A, B, C, D with a ray-casting check. When one contains the tap, it opens
 * GarageDetailInfoActivity with a name such as "B3-A区".
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtil;

public class GarageDetailActivity extends BaseActivity {
	private ImageView garage_img;
	private String gName;
	/**
	 * Last tap, rescaled into plan coordinates; only the touch listener reads it.
	 */
	private PointF pointTouch;
	
	/**
	 * Zone outlines as closed polygons, where the last vertex joins back to the first. They stay
	 * null unless the name is B3, B4 or B5.
	 */
	private PointF[] pointsA;
	private PointF[] pointsB;
	private PointF[] pointsC;
	private PointF[] pointsD;
	private float img_height;
	private float img_width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_detail);
		garage_img = (ImageView) findViewById(R.id.garage_img_total);
		gName= getIntent().getStringExtra("garageName");
		if(StringUtil.isNotEmpty(gName)){
			setTitle(gName);
			garage_img.setEnabled(true);
			if("B3".equals(gName)){
				garage_img.setBackgroundResource(R.drawable.garage_b3);
				pointsA=new PointF[]
		            {
		                new PointF(0,816),
		                new PointF(398, 816),
		                new PointF(398,1008),
		                new PointF(0, 1008),
		            };
				pointsB=new PointF[]
			            {
			                new PointF(0,332),
			                new PointF(210, 332),
			                new PointF(210, 816),
			                new PointF(0,816),
			            };
				pointsC=new PointF[]
			            {
			                new PointF(210,407),
			                new PointF(561, 407),
			                new PointF(561, 534),
			                new PointF(398, 534),
			                new PointF(398, 816),
			                new PointF(210, 816),
			            };
				pointsD=new PointF[]
			            {
			                new PointF(133,3),
			                new PointF(561, 3),
			                new PointF(561, 407),
			                new PointF(210, 407),
			                new PointF(210, 332),
			                new PointF(133, 332),
			            };

			}else if("B4".equals(gName)){
				garage_img.setBackgroundResource(R.drawable.garage_b4);
				pointsA=new PointF[]
			            {
			                new PointF(0,814),
			                new PointF(374, 814),
			                new PointF(374,1008),
			                new PointF(0, 1008),
			            };
				pointsB=new PointF[]
			            {
			                new PointF(198,346),
			                new PointF(332, 346),
			                new PointF(332, 814),
			                new PointF(120, 814),
							new PointF(120, 605),
							new PointF(196, 605),
			            };
				pointsC=new PointF[]
				{
					new PointF(332,346),
					new PointF(530, 346),
					new PointF(530, 556),
					new PointF(333, 556),
				};
				pointsD=new PointF[]
			            {
							new PointF(200,67),
			                new PointF(530,67),
			                new PointF(530, 346),
							new PointF(200, 346),
			            };
			}else if("B5".equals(gName)){
				garage_img.setBackgroundResource(R.drawable.garage_b5);
				pointsA=new PointF[]
				{
					new PointF(0,810),
					new PointF(374, 810),
					new PointF(374,1008),
					new PointF(0, 1008),
				};
				pointsB=new PointF[]
			            {
			                new PointF(202,453),
			                new PointF(562, 453),
			                new PointF(560, 556),
			                new PointF(351, 556),
							new PointF(351, 810),
							new PointF(202, 810),
			            };
				pointsC=new PointF[]
				{
					new PointF(157,269),
					new PointF(562, 269),
					new PointF(562, 453),
					new PointF(157, 453),
				};
				pointsD=new PointF[]
			            {
			                new PointF(157,78),
			                new PointF(562,78),
			                new PointF(562, 269),
							new PointF(157, 269),
			            };
			}else{
				// An unknown floor leaves the polygon arrays null; a disabled view does not get
				// its touch listener called, so they are never read.
				garage_img.setEnabled(false);
			}
		}else{
			garage_img.setEnabled(false);
		}
		garage_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-down event is handled, and the listener returns false so the
				// event is not consumed.
				if(event.getAction()==MotionEvent.ACTION_DOWN&&garage_img!=null){
					img_height = garage_img.getHeight();
					img_width = garage_img.getWidth();

					// map the touch into the 640x1008 coordinate space of the floor plan
					pointTouch=new PointF(event.getX(),event.getY());
					// Scaling uses the view's current size: a tap at x 100 in a 320-pixel-wide
					// view maps to 200, and y 420 in a 504-pixel-tall view maps to 840. On B3 that
					// point falls in zone A (x 0..398, y 816..1008).
					pointTouch.x = pointTouch.x*640/img_width;
					pointTouch.y = pointTouch.y*1008/img_height;
					String areaName=gName;
					// The first polygon that contains the point wins; a tap outside all four
					// leaves areaName equal to gName, so nothing opens.
					if(isPolygonContainPoint(pointTouch,pointsA)){
						areaName=areaName+"-A区";
					}else if(isPolygonContainPoint(pointTouch,pointsB)){
						areaName=areaName+"-B区";
					}else  if(isPolygonContainPoint(pointTouch,pointsC)){
						areaName=areaName+"-C区";
					}else  if(isPolygonContainPoint(pointTouch,pointsD)){
						areaName=areaName+"-D区";
					}
					if(!areaName.equals(gName)){
						Intent intent=new Intent(GarageDetailActivity.this, GarageDetailInfoActivity.class);
						// The zone name must equal one of the exact strings
						// GarageDetailInfoActivity compares against to choose its image.
						intent.putExtra("garageName", areaName);
						startActivity(intent);		
					}
				}
				return false;
			}
		});
	}


	/**
	 * Even-odd ray casting counts the edges crossed by a horizontal ray from the point towards +x,
	 * and an odd count means inside. For (100,900) against B3 zone A, only the edge from (398,816)
	 * to (398,1008) crosses, at x 398 > 100. The count is 1, so the result is true.
	 */
	private boolean isPolygonContainPoint(PointF pointF, PointF[] vertexPointFs)
	{
		boolean result = false;
		int nCross = 0;
		for(int i = 0; i < vertexPointFs.length; i++){
			PointF p1 = vertexPointFs[i];
			PointF p2 = vertexPointFs[(i + 1) % vertexPointFs.length];
			if (p1.y == p2.y)	// 水平线
				continue;
			// The half-open span, min inclusive and max exclusive, counts a vertex shared by two
			// edges only once.
			if (pointF.y < Math.min(p1.y, p2.y))	// 交点在p1p2延长线上
				continue;
			if (pointF.y >= Math.max(p1.y, p2.y))	// 交点在p1p2延长线上
				continue;
			// x is where the edge meets the horizontal line through the point, found by linear
			// interpolation; the division cannot be by zero because horizontal edges were skipped.
			double x = (double)(pointF.y - p1.y) * (double)(p2.x - p1.x) / (double)(p2.y - p1.y) + p1.x;
			if (x > pointF.x)
				nCross++;	// 只统计单边交点
		}
		if (nCross % 2 == 1)
		{
			result = true;
		}
		return result;
	}
}
