package com.ixvizo.opdj.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of Master rows with totalCount and totalPage, plus code and message; message is
 * used here instead of msg.
 */
public class MyMasterBean {
    /**
     * Starts as an empty ArrayList, so iteration works without a null check unless the field is
     * set to null.
     */
    public List<Master>  resultList=new ArrayList<>();
    public int totalCount;
    public int totalPage;
    public String code;
    public String message;
    /**
     * Serializable, so a single row can be passed on as a serialized object.
     */
    public class Master implements Serializable{
      public  String TE_CODE;
      public  String USERACCOUNT;
      public  String TE_NAME;
      public  String COUNTY;
      public  String STREET;
      public  String ROW_NUM;
      public  String CRTTIME;
    }
}
