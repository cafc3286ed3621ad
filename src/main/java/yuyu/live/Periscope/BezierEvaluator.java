/*
 * Evaluates a cubic Bezier curve between PointF values: the animator supplies the start and end
 * points, and the constructor supplies the two control points.
 */
package yuyu.live.Periscope;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
	private PointF pointF1;
	private PointF pointF2;

	public BezierEvaluator(PointF pointF1,PointF pointF2) {
		this.pointF1=pointF1;
		this.pointF2=pointF2;
	}
	@Override
	public PointF evaluate(float fraction, PointF pointF0, PointF pointF3) {
		// t is the remaining fraction, so fraction 0 yields pointF0 and fraction 1 yields pointF3.
		float t=1.0f-fraction;
		PointF pointF=new PointF();
		pointF.x=t*t*t*pointF0.x+3*t*t*fraction*pointF1.x+3*t*fraction*fraction*pointF2.x+fraction*fraction*fraction*pointF3.x;
		pointF.y=t*t*t*pointF0.y+3*t*t*fraction*pointF1.y+3*t*fraction*fraction*pointF2.y+fraction*fraction*fraction*pointF3.y;
		return pointF;
	}
}
