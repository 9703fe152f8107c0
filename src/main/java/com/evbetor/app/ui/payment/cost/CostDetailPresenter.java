/*
 * Loads one book's cost details in pages and turns each page into CostDetailAdapter rows, adding a
 * month header before the first entry of each month. monthSet keeps the months that already have a
 * header across pages, so a month that spans two pages gets only one header. reload clears the set
 * and requests page "0". Every page first sets EMPTY or COMPLETE; only non-empty pages are turned
 * into rows and pushed to listSubject.
 */
package com.evbetor.app.ui.payment.cost;

import android.support.v4.g.b;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.PaymentCostDetail;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.ui.payment.BasePresenter;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.MonthUtils;

import io.reactivex.c.j;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CostDetailPresenter extends BasePresenter<CostDetailAdapter.CostDetailItem> {

    private String bookId;

    // months that already have a section header
    private b<String> monthSet = new b<>();

    public CostDetailPresenter(DataRepository repository, String bookId) {
        super(repository);
        this.bookId = bookId;
    }

    @Override
    public void reload() {
        super.reload();
        // Must be cleared before the first page, or months seen before the reload would get no
        // header.
        monthSet.clear();
        loadPage("0");
    }

    /**
     * index is passed through as given: "0" from reload, or the id of the last loaded entry from
     * the fragment's load-more callback.
     */
    void loadPage(String index) {
        io.reactivex.disposables.b disposable =
                repository.getPaymentCostDetails(bookId, index)
                        .a((j<List<PaymentCostDetail>>) list -> {
                            if (list.isEmpty()) {
                                stateSubject.onNext(PageState.EMPTY);
                            } else {
                                stateSubject.onNext(PageState.COMPLETE);
                            }
                            return !list.isEmpty();
                        })
                        .c(new ApiObserver<List<PaymentCostDetail>>() {
                            @Override
                            public void onFailure(int code, String message) {
                                messageSubject.onNext(message);
                                stateSubject.onNext(PageState.ERROR);
                            }

                            @Override
                            public void onSuccess(List<PaymentCostDetail> value) {
                                // Example: if month A already has a header and the page holds
                                // entries from A, A and B, the rows are A-entry, A-entry,
                                // B-header, B-entry.
                                List<CostDetailAdapter.CostDetailItem> items = new ArrayList<>();
                                for (PaymentCostDetail paymentCostDetail : value) {
                                    String currMonth = formatMonth(paymentCostDetail.time);

                                    if (!containsMonth(currMonth)) {
                                        monthSet.add(currMonth);
                                        CostDetailAdapter.CostDetailItem monthItem =
                                                new CostDetailAdapter.CostDetailItem(currMonth);
                                        items.add(monthItem);
                                    }

                                    CostDetailAdapter.CostDetailItem item =
                                            new CostDetailAdapter.CostDetailItem(paymentCostDetail);
                                    items.add(item);
                                }
                                listSubject.onNext(items);
                            }
                        });

        disposables.a(disposable);
    }


    boolean containsMonth(String month) {
        return monthSet.contains(month);
    }

    String formatMonth(String time) {
        // Parses time with the pattern yyyy-MM-dd and reformats it as yyyy-MM. If
        // MonthUtils.isSameMonth matches it to the current month, the fixed label "本月" is returned
        // instead, so all current-month entries share that single header key.
        String month = DateUtils2.format(DateUtils2.parse(time, "yyyy-MM-dd"), "yyyy-MM");
        if (MonthUtils.isSameMonth(month, DateUtils2.format(System.currentTimeMillis(),
                "yyyy-MM")))
            return "本月";
        else
            return month;
    }
}
