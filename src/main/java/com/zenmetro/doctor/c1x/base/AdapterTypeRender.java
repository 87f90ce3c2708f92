package com.zenmetro.doctor.c1x.base;

/**
 * 页面项对象渲染器
 */
public interface AdapterTypeRender<T> {

    /**
     * 获取页面项的可重用对象
     */
    T getReusableComponent();

    /**
     * 为可重用对象填充事件处理器
     */
    void fitEvents();

    /**
     * 为可重用对象填充显示数据
     *
     * @param position 真正的页面项在ListView中的集合中索引
     */
    void fitDatas(int position);

}
