/*
 * Draws a scanning overlay: a translucent dark layer with a transparent square window in the
 * middle, a white border and green corner marks, and a red line sweeping down the window, redrawn
 * continuously.
 */
package cn.solredor.hall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.view.View;

/**
 * 扫描扫描框
 * 
 * 扫描框与扫描线
 */
public class ScanboxView extends View {
	
	// 扫描框边框
	private int borderSize = 2;
	private int borderColor = Color.WHITE;

	// 四个角的线条宽
	private int cornerLineWidth = 5;
	private int cornerLineColor = Color.GREEN;

	// 边角
	private int cornerLength = 20;

	// 扫描线
	private int scanLineColor = Color.RED;
	private int scanLineWidth = 2;
	private int scanLineOffsetY = 0; // 扫描线移动距离
	private int scanLineMoveStep = 5; // 扫描线每次移动距离

	private Paint paint = new Paint();
	
	public ScanboxView(Context context) {
		super(context);
		
		paint.setAntiAlias(true);
	}
	
	// 重写 onDraw 方法
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// The window is 60% of the shorter side and centred: on a 1080x1920 canvas, boxSize is
		// 648, left is 216 and top is 636.
		float boxSize = Math.min(width, height) * 0.6f;
		float left = (width - boxSize) * 0.5f;
		float top = (height - boxSize) * 0.5f;
		float right = left + boxSize;
		float bottom = top + boxSize;
		// Drawing into an offscreen layer lets the CLEAR rectangle cut a hole in the shadow only,
		// not in what lies under the view.
		int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		// 绘制扫描框外的阴影
		paint.setARGB(150, 0, 0, 0);
		paint.setStyle(Style.FILL);
		canvas.drawRect(0, 0, width, height, paint);
		paint.setStyle(Style.STROKE);

		// 绘制扫描框
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderSize);
		canvas.drawRect(left, top, right, bottom, paint);

		// 绘制四个角
		drawCornerLine(canvas, left, top, 1, 1);
		drawCornerLine(canvas, left, bottom, 1, -1);
		drawCornerLine(canvas, right, top, -1, 1);
		drawCornerLine(canvas, right, bottom, -1, -1);

		paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
		paint.setStyle(Style.FILL);
		// 绘制擦除
		canvas.drawRect(left, top, right, bottom, paint);
		// The paint is shared, so CLEAR must be unset before the scan line and the next frame are
		// drawn.
		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);

		// 绘制扫描线
		drawScanLine(canvas, left, top, boxSize);

	}

	// 绘制四个角
	private void drawCornerLine(Canvas c, float x, float y, int ratex, int ratey) {

		// The signs turn both arms into the box: at bottom-right both are -1, so the arms run up
		// and left by cornerLength.
		float cx = cornerLength * ratex;
		float cy = cornerLength * ratey;
		Path path = new Path();
		path.moveTo(x, y + cy); // 竖线端点
		path.lineTo(x, y);
		path.lineTo(x + cx, y);
		paint.setColor(cornerLineColor);
		paint.setStrokeWidth(cornerLineWidth);
		c.drawPath(path, paint);
	}

	// 绘制扫描线
	private void drawScanLine(Canvas c, float boxX, float boxY, float boxSize) {
		paint.setColor(scanLineColor);
		paint.setStrokeWidth(scanLineWidth);
		float y = scanLineOffsetY + boxY;
		c.drawLine(boxX, y, boxX + boxSize, y, paint);
		// Moves 5 pixels per frame and wraps once past the box: with boxSize 648 the line is drawn
		// at offsets 0 to 645, then restarts at the top.
		scanLineOffsetY += scanLineMoveStep;
		if (scanLineOffsetY > boxSize) {
			scanLineOffsetY = 0;
		}
		postInvalidateDelayed(1);
	}

}
