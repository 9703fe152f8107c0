/*
 * Binds rows of the book record list: detail rows show a BookPackage's name, its cost time split
 * into date and time, and its two costs with unit strings; header rows show the month text.
 */
package com.evbetor.app.ui.accountcenter.record.book

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.BookPackage
import com.evbetor.app.data.pojo.Record

class BookRecordAdapter :
        BaseSectionQuickAdapter<Record, BaseViewHolder>(R.layout.item_record_detail,
                R.layout.item_record_header, ArrayList<Record>()) {

    override fun convert(helper: BaseViewHolder, item: Record) {
        val bp = item.t as BookPackage
        val ctx = helper.convertView.context
        helper.apply {
            setText(R.id.item_record_detail_name, bp.packageName)
            bp.costTime.let {
                // For a value laid out as yyyy-MM-dd HH:mm:ss, 5 until 11 yields month, day and
                // the trailing space, and from 11 on the time of day.
                setText(R.id.item_record_time_date, it.substring(5, 11))
                setText(R.id.item_record_time_second, it.substring(11))
            }
            setText(R.id.item_record_detail_coin, "${bp.costCoin}${ctx.getString(R.string
                    .coin_unit)}")
            setText(R.id.item_record_detail_premium, "${bp.costPremium}" +
                    "${ctx.getString(R.string.premium_unit)}")
        }
    }

    override fun convertHead(helper: BaseViewHolder?, item: Record?) {
        // The header layout's root view is used directly as the TextView.
        with(helper?.itemView as TextView) {
            text = item?.header
        }
    }
}
