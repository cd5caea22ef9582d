package com.valritix.express.widgets;

/** 对话框控件: 界面只声明了这个类型的字段, 从未创建或调用 */
public class DialogWidget {
}
