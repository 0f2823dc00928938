/*
 * Stores a room's status snapshot (type, name, address and port, a time, a URL, a logo, a level
 * and a summary) as a Serializable bean with plain accessors and no parsing of its own.
 */
package com.weldabex.module.model;

import java.io.Serializable;

public class RoomStatus implements Serializable
{
	private static final long serialVersionId = -6885096072176951510L;

	private int type;
	private String name;
	private String ip;
	/**
	 * time is a long, while port and level are ints; all read 0 until set, and the string fields
	 * start null, so callers must not take 0 or null as a real value.
	 */
	private long time;
    private String url;
    private int port;
    private String logo;
    private int level;
    private String summary;

	public String getSummary()
    {
        return this.summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public int getLevel()
    {
        return this.level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

	public RoomStatus()
	{
		super();
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}
	
	public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
