/*
 * One drifting, fading sparkle on the main menu background. init picks a random speed, position,
 * scale, frame-count start, color and opacity. Each drawMovingFlash call advances the frame count,
 * moves the point with screen wrap-around, applies position, opacity and scale to one of the
 * shared sparkle sprites in Global, and visits it. At 600 frames the point is randomized again.
 */
package moin.brain;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class MovingPoint 
{
	public float m_fXSpeed;
	public float m_fYSpeed;
	public int m_nOpacity;
	public float m_fScale;
	public int m_nColorKind;	//0~7
	public int m_nCount;
	public CGPoint m_ptPos;
	public CCSprite m_sprFlash;
	
	MovingPoint()
	{
		m_nCount	= 0;
		m_nOpacity	= 250;
		
		init();
	}
	
	public void init()
	{
		//init x, y speed
		m_fXSpeed	= (float)((Math.random() * 10000) % 10) / 2;
		// (random * 10000) % 10 lies in [0, 10), and halving gives a speed of 0 to 5 points per
		// frame; that speed is negated when a random integer is odd.
		m_fXSpeed	*= (float)Math.pow((-1), (int)((Math.random() * 10000)) % 2);
		m_fYSpeed	= (float)((Math.random() * 10000) % 10) / 2;
		m_fYSpeed	*= (float)Math.pow((-1), (int)((Math.random() * 10000)) % 2);
		
		//init position
		m_ptPos	= CGPoint.make(
				(float)(Math.random() * 10000 % Global.camera_width)
				, (float)(Math.random() * 10000 % Global.camera_height));
		
		//init scale
		m_fScale	= Math.abs((int)(Math.random() * 10000) % 5);
		// An integer from 0 to 4 divided by 3 gives a scale of 0, 0.33, 0.67, 1 or 1.33.
		m_fScale	/= 3;
		
		//init add count
		m_nCount	= (int)(Math.random() * 10000) % 600;
		
		//init color kind
		m_nColorKind	= Math.abs((int)(Math.random() * 10000) % 8);
		
		//init opacity
		m_nOpacity	= Math.abs(((int)(Math.random() * 10000)) % 250);
	}
	
	public void setSprite()
	{
		//opacity
		if(m_nCount <= 125)
			m_nOpacity	= m_nCount;
		else
		{
			if(m_nOpacity < 250)
				m_nOpacity	= 250 - (250 - m_nCount) * 2;
			else if(m_nOpacity < 550)
				m_nOpacity	= 0;
		}

		// Points with the same color kind share one sprite, so each point sets that sprite's state
		// right before it is visited.
		m_sprFlash	= Global.m_sprSparkle[m_nColorKind];
		m_sprFlash.setPosition(m_ptPos);
		m_sprFlash.setOpacity(m_nOpacity);
		m_sprFlash.setScale(m_fScale);
	}
	
	public void setCurPos()
	{
		// A point leaving one edge reappears at the opposite edge instead of being clamped.
		CGPoint ptFlash	= CGPoint.make(m_ptPos.x + m_fXSpeed, m_ptPos.y + m_fYSpeed);
		
		//wrap around horizontally
		if(ptFlash.x < 0)
			ptFlash.x	= Global.camera_width;
		else if(ptFlash.x > Global.camera_width)
			ptFlash.x	= 0;
		
		//wrap around vertically
		if(ptFlash.y < 0)
			ptFlash.y	= Global.camera_height;
		else if(ptFlash.y > Global.camera_height)
			ptFlash.y	= 0;
		
		m_ptPos	= ptFlash;
	}
	
	public void drawMovingFlash(GL10 gl)
	{
		m_nCount++;
		// init starts the count at a random 0 to 599, so points reset at different times.
		if(m_nCount >= 600)
		{
			m_nCount	= 0;
			init();
		}
		
		//position
		setCurPos();
		
		//create sprite
		setSprite();
	
		//draw sprite_flash
		m_sprFlash.visit(gl);
	}
}
