package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.screen.AbstractScreen;

import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.screens.GameScreen;
import cydaza.bikeracinggames.hillclimb.utils.FontLabel;

/**
 * Shop item.
 *
 *
 */
public class ShopMapItem extends Group {
    ButtonLight mapButton;
    ButtonLight lockButton;
    /**
     * This default of 1 is always replaced by the constructor argument.
     */
    private int mapIndex =1;

	/**
	 * Combined with the map index, this gives the save key, such as "Map4", which must match the
	 * key passed to UnlockDialog.
	 */
	private final String mapKey = "Map";
    AbstractScreen screen;

    private FontLabel costLabel;

    private boolean unlocked = false;

    public UnlockDialog purchaseDialog;
	private InfoDialog notEnoughMoneyDialog;
	
	private TextureAtlas shopAtlas;
	private float itemWidth;
	private float itemHeight;
	private float itemX;
	private float itemY;
	/**
     * Create the map shop item.
     *
     * @param screen        	Screen that contains this shop item.
     * @param itemWidth     	Width of this item.
     * @param itemHeight    	Height of this item.
     * @param itemX         	Position X.
     * @param itemY         	Position y.
     * @param mapButton    		Button that represents the Map.
     * @param imap        		map identifier.
     */
    public ShopMapItem(AbstractScreen screen, float itemWidth, float itemHeight, float itemX, float itemY, ButtonLight mapButton, int imap) {
    	this.itemWidth = itemWidth;
    	this.itemHeight = itemHeight;

    	this.itemX = itemX;
    	this.itemY = itemY;
    	
        this.screen = screen;
        this.mapButton = mapButton;
        this.unlocked = SaveData.getInstance().isUnlocked(mapKey+imap);
        this.mapIndex = imap;
        System.out.println("iMap = "+mapIndex);
        
        shopAtlas = this.screen.getAssetManager().get("common/shopmap.txt", TextureAtlas.class);
        
        buildUi();
    }

    /**
     * Get the price of the item.
     *
     * @param iMap map identifier.
     * @return map price.
     */
    private int priceFor(int iMap) {
        // Any index without a case, including 1, costs 0, so the first map is free.
        int price = 0;
        switch (iMap) {
        case 2:
        	price = 2500;
        	break;
        case 3:
        	price = 3500;
        	break;
        case 4:
        	price = 7500;
        	break;
        case 5:
        	price = 12500;
        	break;
        case 6:
        	price = 15000;
        	break;
        	
        }

        return price;
    }

    /**
     * Build the user interface.
     */
    private void buildUi() {
        // Set the map item position.
        setPosition(itemX, itemY);   
        
        notEnoughMoneyDialog = new InfoDialog(screen, "You don't enought monney.", shopAtlas);
        // The UnlockDialog gets the same price and save key that this item uses.
        purchaseDialog = new UnlockDialog(screen, "Do you want to unlock this map?", shopAtlas , priceFor(mapIndex), "Map"+mapIndex );
        
        lockButton = new ButtonLight(307, 136,shopAtlas.findRegion("lock"),true);
        
        // Set up the map button (a button with the image of the map).
        mapButton.setSize(itemWidth, itemHeight);
        mapButton.setPosition(0, 0);
        mapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
           	 GameAssets.getInstance().playButtonSound();
           	 // The map index is stored as the music index before the game screen is made.
           	 GameAssets.musicIndex=mapIndex;
                AbstractScreen nextScreen = new GameScreen(screen.getGame(), "Game Screen");
                nextScreen.getStage().addAction(Actions.fadeOut(0));

                AlphaAction out = Actions.fadeOut(1f);
                AlphaAction in = Actions.fadeIn(0.5f);
                screen.getGame().setScreenWithTransition(screen, out, nextScreen, in, true);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
            		int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
            }
        });
        addActor(mapButton);

        // If this item is not unlocked then display the locked button.
        if (!unlocked) {
            lockButton.setSize(itemWidth, itemHeight);
            lockButton.setPosition(0, 0);
            lockButton.addListener( new ClickListener(){
            	@Override
            	public void clicked(InputEvent event, float x, float y) {
            		// The check against the coin balance runs at tap time, so the current coin
            		// count decides which dialog is shown.
            		if ( SaveData.getInstance().getCheatCoins() >= priceFor(mapIndex))
            			purchaseDialog.show();
            		else notEnoughMoneyDialog.show();
            	}
            	@Override
            	public boolean touchDown(InputEvent event, float x, float y,
            			int pointer, int button) {
            		return super.touchDown(event, x, y, pointer, button);
            	}
            });
            
            addActor(lockButton);
                        
            costLabel=new FontLabel(screen,"COST: $"+ priceFor(mapIndex),Color.WHITE);
            costLabel.setPosition(itemWidth/2 - costLabel.getTextBounds().width/2 , 1);
            addActor(costLabel);
            
        }
    }

    /**
     * Unlock the Map item.
     */
    public void unlock() {
        // Only the lock button is removed; the cost label stays, and the unlock is not saved here.
        removeActor(lockButton);
        this.unlocked = true;
    }

    /**
     * On item clicked.
     */
    public void onItemClicked() {
        // If unlocked then open the game screen.
        if (unlocked) {
            // Unlike a map button tap, this path does not set GameAssets.musicIndex before making
            // the game screen.
            AbstractScreen nextScreen = new GameScreen(screen.getGame(), "Game Screen");
            nextScreen.getStage().addAction(Actions.fadeOut(0));

            AlphaAction out = Actions.fadeOut(1f);
            AlphaAction in = Actions.fadeIn(0.5f);
            screen.getGame().setScreenWithTransition(screen, out, nextScreen, in, true);
        } else {
            // Check if player has enough coins in order to purchase this Map.
            if (SaveData.getInstance().getCheatCoins() >= priceFor(mapIndex)) {
                // Offer the purchase.
                purchaseDialog.show();
            } else {
                notEnoughMoneyDialog.show();    
            }
        }
    }
    public int getMapIndex(){
    	return this.mapIndex;
    }
}
