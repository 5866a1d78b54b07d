package cn.solredor.newdida;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final Boolean ISDEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tmgp.lp.dida";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ysdk";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
