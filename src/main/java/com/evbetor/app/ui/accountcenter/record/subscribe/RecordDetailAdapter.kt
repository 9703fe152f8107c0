/*
 * Binds a sectioned list of records, using one layout for month header rows and another for detail
 * rows. Header rows show only the record's header text. Detail rows cast the record's payload to
 * PaymentCostDetail and fill the chapter title, split date and time, coin amount and premium
 * amount.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.PaymentCostDetail
import com.evbetor.app.data.pojo.Record

class RecordDetailAdapter : BaseSectionQuickAdapter<Record, BaseViewHolder>(R.layout.item_record_detail, R.layout.item_record_header, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: Record) {
        // Detail rows must carry a PaymentCostDetail, or this cast throws.
        val record = item.t as PaymentCostDetail
        val context = helper.convertView.context

        helper.setText(R.id.item_record_detail_name, record.chapterTitle)
        val time = record.time

        // Characters 5 to 10 form the date text and everything from 11 on forms the time text, so
        // a time string shorter than 11 characters throws here.
        val date = time.substring(5, 11)
        helper.setText(R.id.item_record_time_date, date)

        val second = time.substring(11)
        helper.setText(R.id.item_record_time_second, second)

        helper.setText(R.id.item_record_detail_coin, record.coin.toString() + context.getString(R.string.coin_unit))
        helper.setText(R.id.item_record_detail_premium, record.premium.toString() + context.getString(R.string.premium_unit))
    }

    /**
     * The header layout's root view must be a TextView for this cast to succeed.
     */
    override fun convertHead(helper: BaseViewHolder?, record: Record?) {
        (helper?.itemView as TextView).setText(record?.header)
    }
}
