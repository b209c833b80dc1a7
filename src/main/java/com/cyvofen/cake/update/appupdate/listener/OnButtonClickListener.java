package com.cyvofen.cake.update.appupdate.listener;

public interface OnButtonClickListener {

    /**
     * @param id 0 for the update button, 1 for close
     */
    void onButtonClick(int id);
}
