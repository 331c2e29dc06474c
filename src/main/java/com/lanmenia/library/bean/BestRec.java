/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.lanmenia.library.bean;

public class BestRec {
}
