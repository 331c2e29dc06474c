/*
 * Reduces a list of unfinished topics to the one with the highest ratio, returned in a new
 * single-element list.
 */
package com.galvanor.launcher.CommUtil;

import com.galvanor.launcher.bean.UnfinishedWorkBean;

import java.util.ArrayList;
import java.util.List;

public class FiltrateList {
    /**
     * Lists of size 0 or 1 are returned as the same object. Otherwise each adjacent pair is
     * compared, and the larger ratio replaces the best only when it is strictly above it, starting
     * from 0.1. Ratios at or below 0.1 therefore never win, and index 0 is returned when no ratio
     * exceeds 0.1. For example, ratios 0.3, 0.9, 0.6 pick index 1, and 0.5, 0.5 also pick index 1.
     */
    public static List<UnfinishedWorkBean.UnfinishedTopicListBean> pickHighestRatio(List<UnfinishedWorkBean.UnfinishedTopicListBean> workList){
        List<UnfinishedWorkBean.UnfinishedTopicListBean> newWorkList = new ArrayList<>();
        if(workList.size()>1){
            int indexOfMaxRatio = 0;//最大正确率的下标
            double maxRatio = 0.1;//防止正确率是0的情况
            for(int i=0;i<workList.size();i++){
                if((i+1)<=workList.size()-1){
                    double curRatio = workList.get(i).getRatio();
                    double nextRatio = workList.get(i+1).getRatio();
                    if(curRatio>nextRatio){
                        if(curRatio>maxRatio){
                            maxRatio = curRatio;
                            indexOfMaxRatio = i;
                        }
                    }else {
                        if(nextRatio>maxRatio){
                            maxRatio = nextRatio;
                            indexOfMaxRatio = i+1;
                        }
                    }
                }
            }
            newWorkList.add(workList.get(indexOfMaxRatio));
            return newWorkList;
        }else {
            return workList;
        }
    }
}
