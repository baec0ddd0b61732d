package com.zendato.email.activity.account;

 /**
  * Holds a code, a count and a label. MenuSelectListener reads only code, which it uses as the
  * selection.
  */
 public final class ValueEntry
 {

     public int code;
     public int count;
     public String label;

     public ValueEntry(int code, int count, String flabel)
     {
         this.code = code;
         this.count = count;
         this.label = flabel;
     }
 }
