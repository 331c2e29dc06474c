/*
 * Reply bean filled by fastjson. count stays 0 if the field is absent.
 */
package com.galvanor.launcher.responsebean;

/**
 * Reply of assignment/getWorkCount: how many homework the pupil has not finished.
 */
public class HomeworkCountBean extends BaseResponse {
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
