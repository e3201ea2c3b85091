/*
 * Callback for a product list row whose quantity or checked state changed, identified by row
 * position.
 */
package com.syronia.chitu.common;

/**
 * 这个接口用于购买页（产品列表）各条目的数量和勾选状态变化
 * 
 */
public interface CartItemChangedListener
{
    public void itemNumChanged(int position,int num);
    
    public void itemCheckChanged(int position,boolean isChecked);
    
   
}
