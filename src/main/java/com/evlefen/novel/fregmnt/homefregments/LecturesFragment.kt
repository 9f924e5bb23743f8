/*
 * Shows the lecture list with a search box that feeds every change of the query to the adapter's
 * filter.
 */
package com.evlefen.novel.fregmnt.homefregments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import com.evlefen.novel.R
import com.evlefen.novel.adapter.LecturesAdapter
import com.evlefen.novel.databinding.FragmentLecturesBinding
import com.evlefen.novel.model.LectureModel

class LecturesFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentLecturesBinding.inflate(inflater, container, false)
        // Each view gets its own fresh list, which the adapter copies into backup and then filters
        // in place.
        val adapter = LecturesAdapter(lectures(), requireActivity())
        binding.mLecturesRv.adapter = adapter

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = true

            override fun onQueryTextChange(query: String?): Boolean {
                // orEmpty turns a null query into an empty string, which the filter treats as
                // show-all; performFiltering declares its keyword non-null.
                adapter.filter.filter(query.orEmpty())
                return true
            }
        })
        return binding.root
    }

    /**
     * The order matters: LecturesAdapter opens the link of each row by its place in this list.
     */
    private fun lectures(): ArrayList<LectureModel> {
        // All eighteen playlist rows share one image and one description, so only the header tells
        // them apart, and the header is what the search matches.
        val playlists = listOf(
            "Statistics for Economics", "Introductory Microeconomics",
            "Introductory Macroeconomics", "Indian Economic Development", "Accountancy Basics",
            "Business Studies", "Mathematics Class 11", "Mathematics Class 12",
            "Measures of Central Tendency", "Correlation", "Index Numbers",
            "Correlation Practice", "National Income", "Money and Banking", "Government Budget",
            "Balance of Payments", "Partnership Accounts", "Company Accounts"
        ).map { LectureModel(R.drawable.ic_lecture, it, "Video lectures playlist") }
        // Eighteen playlists plus two extra rows make 20 rows, indices 0 to 19, each matched by
        // one branch in the adapter; "Money and Banking", for one, sits at 13.
        return ArrayList(
            playlists + listOf(
                LectureModel(R.drawable.ic_lecture, "More Apps", "Other apps by the developer"),
                LectureModel(R.drawable.ic_lecture, "Join Our Group", "Chat group of the learners")
            )
        )
    }
}
