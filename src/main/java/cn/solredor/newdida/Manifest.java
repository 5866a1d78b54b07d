/*
 * Declares the app's custom permission name strings for cloud messaging, push messages and Xiaomi
 * push receiving.
 */
package cn.solredor.newdida;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "cn.solredor.newdida.permission.C2D_MESSAGE";

		public static final String MESSAGE = "cn.solredor.newdida.push.permission.MESSAGE";

		public static final String MIPUSH_RECEIVE = "cn.solredor.newdida.permission.MIPUSH_RECEIVE";
	}

}
