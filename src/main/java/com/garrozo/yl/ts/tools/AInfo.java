package com.garrozo.yl.ts.tools;

/**
 * Plain public-field holder for one ad entry: its id, position, name, text, URLs, package name,
 * type, weight and status values, with no behaviour of its own.
 */
public class AInfo {
	/**
    *  广告id
    */
   public int AId;
   public int aPos;
   /**
    *  广告名称
    */
   public String Name;
   /**
    *  广告详情
    */
   public String Text;
   /**
    *  广告URL地址
    */
   public String Url;
   
   public String BUrl;
   
   public String PackageName;
   /**
    *  广告类型
    */
   public int Type;
   /**
    *  权重
    */
   public Integer Weight;
   
   public int AMatterId;
   
   public int ShowStatus;
   
   public String Standby ;
}
