package cn.solredor.baidu.location;

public class Const {

	/**
	 * Process-wide static state; coordinates start at 0, strings empty.
	 */
	public static double LONGITUDE = 0.0f;		//经度
	public static double LATITUDE = 0.0f;		//纬度
	public static String ADDRESS="";			//地址信息
	public static String COUNTRY="";			//国
	public static String PROVINCE="";			//省份
	public static String CITY="";				//城市
	public static String DISTRICT="";			//区
	public static String STREET="";	//街道
}
