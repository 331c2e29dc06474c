/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.galvanor.launcher.responsebean;

public class ResultBean {
}
