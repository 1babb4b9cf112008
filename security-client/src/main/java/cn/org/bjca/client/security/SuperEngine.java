/*
 * Shares one application-name registry and the client version text with every implementing engine
 * class.
 */
package cn.org.bjca.client.security;

import java.util.Hashtable;

public interface SuperEngine
{
  public static final Hashtable listApp = new Hashtable();
  public static final String version = "BJCA Client Version:1.3.10 build201310221800";
}
