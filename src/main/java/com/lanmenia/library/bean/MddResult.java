/*
 * Wraps a finished response; despite the field name jsonRootBean, it holds an MddObject, not a
 * JsonRootBean.
 */
package com.lanmenia.library.bean;

/**
 * 描述: 评测结果
 */
public class MddResult {
    private MddObject jsonRootBean;

    public MddResult(MddObject bean){
        this.jsonRootBean = bean;
    }

    public MddObject getJsonRootBean() {
        return jsonRootBean;
    }

    public void setJsonRootBean(MddObject jsonRootBean) {
        this.jsonRootBean = jsonRootBean;
    }
}
