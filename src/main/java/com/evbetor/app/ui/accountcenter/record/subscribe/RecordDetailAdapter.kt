package com.evbetor.app.ui.accountcenter.record.subscribe

import android.widget.TextView
import com.a.a.a.a.c_2
import com.a.a.a.a.d_2
import com.evbetor.app.R
import com.evbetor.app.data.pojo.PaymentCostDetail
import com.evbetor.app.data.pojo.Record

class RecordDetailAdapter : c_2<Record, d_2>(R.layout.item_record_detail, R.layout.item_record_header, arrayListOf()) {

    override fun convertItem(helper: d_2, item: Record) {
        // Every non-header item must hold a PaymentCostDetail; anything else throws
        // ClassCastException here.
        val record = item.t as PaymentCostDetail
        val context = helper.d().context

        helper.a(R.id.item_record_detail_name, record.chapterTitle)
        val time = record.time

        // Characters 5 to 10 go to the date view and the rest to the time view, so time needs at
        // least 11 characters.
        val date = time.substring(5, 11)
        helper.a(R.id.item_record_time_date, date)

        val second = time.substring(11)
        helper.a(R.id.item_record_time_second, second)

        helper.a(R.id.item_record_detail_coin, record.coin.toString() + context.getString(R.string.coin_unit))
        helper.a(R.id.item_record_detail_premium, record.premium.toString() + context.getString(R.string.premium_unit))
    }

    override fun convertHeader(helper: d_2?, record: Record?) {
        (helper?.a as TextView).setText(record?.header)
    }
}
