package com.zalnolia.bankps;

/** Paging control for Browse results. */
final class Paging  {

	public Paging(){
		
	}
	
	void assign(Paging other) {
		currentPage_ = other.currentPage_;
		lastPage_ = other.lastPage_;
		downloadPage_ = currentPage_;
	}

	/** Number of items per page. */
	int pageSize() {
		return 9;
	}
	/** Last page is the last page the server told us about. */
	void setLastPage(int lastPage) {
		lastPage_ = lastPage;
	}
	/** Go to specific page */
	void setCurrentPage(int currentPage) {
		currentPage_ = currentPage;
		downloadPage_ = currentPage_;
	}
	/** Go the the next page. */
	void nextPage() {
		downloadPage_ = currentPage_;
		if (currentPage_ >= lastPage_) {
			currentPage_ = lastPage_;
			downloadPage_ = currentPage_;
		}
		else {
			++downloadPage_;
		}		
	}
	/** Go to the previous page. */
	void prevPage() {
		downloadPage_ = currentPage_;
		if (currentPage_ <= 1) {
			currentPage_ = 1;
			downloadPage_ = currentPage_;			
		}
		else {
			--downloadPage_;
		}
	}
	/** Whether or not were at the beginning of the pages. */
	boolean atStart() { return currentPage_ == 1; }
	/** Whether or not were at the end of the pages. */
	boolean atEnd() { return currentPage_ >= lastPage_; }
	/** Reset the pages */
	void reset() {
		lastPage_ = 1;		
		currentPage_ = 1;
		downloadPage_ = currentPage_;		
	}

	/** Current page just before user switches pages. */
	int currentPage_ = 1;
	/** Last page the server says we can go to. */
	int lastPage_ = 1;
	
	/** Page downloaded from server */
	int downloadPage_ = currentPage_;
}
