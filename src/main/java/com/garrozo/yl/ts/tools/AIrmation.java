package com.garrozo.yl.ts.tools;

import java.util.List;

/**
 * Public-field holder for an ad position's settings: item count, auto-download flag, columns, load
 * gap timing, weight gap, unlock-open switch and two raw lists of ad content.
 */
public class AIrmation {
	/**
    *  Numm获取条数
    */
   public int Num;
   /**
    *  是否自动下载
    */
   public int AutoDownload;
   /**
    *  每页显示
    */
   public int Columns;
   /**
    *  FirstGap第一加载间隔时间
    */
   public int FirstGap;
   /**
    *  控制权重
    */
   public double Gap;
   /**
    *  AdSContent 广告位内容
    */
   public List Alist20;
   /**
    *  Apos广告位置
    */
   public int APosId;
   
   /**
    * 解屏打开方式
    * lock=开启1,不开启为0
    */
   public int Unlockopen;
   
   /**
    * Raw List like Alist20, so element types are not checked at compile time.
    */
   public List Alist30;
   
   public int DownType;
   
   public int Linger;
   
   public String Standby;
}
