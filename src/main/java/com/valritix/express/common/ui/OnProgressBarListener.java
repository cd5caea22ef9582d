/*
 * Callback that reports a percent value along with a total-size value.
 */
package com.valritix.express.common.ui;

public interface OnProgressBarListener {  

    public void onProgressChange(int percent,int downloadTotalSize);  
  
}
