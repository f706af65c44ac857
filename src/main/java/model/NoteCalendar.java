/*
 * Serializable holder for a calendar note, with a title and text pinned to a date kept as separate
 * year, month and day ints.
 */
package model;

import java.io.Serializable;

public class NoteCalendar implements Serializable {
	/**
	 * Id is boxed and may be null, while Year, Month and Day are primitives defaulting to 0; no
	 * range check is made, so any int is accepted.
	 */
	private Integer Id;
	private int Year;
	private int Month;
	private int Day;
	private String Note;
	private String Title;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		Day = day;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
