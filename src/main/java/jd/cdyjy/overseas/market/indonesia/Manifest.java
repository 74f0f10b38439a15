/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package jd.cdyjy.overseas.market.indonesia;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "jd.cdyjy.overseas.market.indonesia.permission.C2D_MESSAGE";
  }
}
