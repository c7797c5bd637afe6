package com.ty.homesick.vo;

/**
 * One row of the dial log.
 */
public class UserInfoVO
{
	private String name;
	private String number;
	private String date;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}
}
